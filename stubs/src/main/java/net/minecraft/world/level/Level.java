package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's Level: block entities by position, in 16 x 16 chunks that are loaded or not. */
public class Level {
    /** The positions sent to viewers by sendBlockUpdated, in order. */
    public final List<BlockPos> blockUpdates = new ArrayList<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Set<List<Integer>> loadedChunks = new HashSet<>();

    private static List<Integer> chunk(BlockPos pos) {
        return List.of(pos.x() >> 4, pos.z() >> 4);
    }

    public boolean isLoaded(BlockPos pos) {
        return loadedChunks.contains(chunk(pos));
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return isLoaded(pos) ? blockEntities.get(pos) : null;
    }

    /** Places a block entity, loading its chunk. */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        blockEntity.setLevel(this);
        loadedChunks.add(chunk(blockEntity.getBlockPos()));
    }

    public void unloadChunk(BlockPos pos) {
        loadedChunks.remove(chunk(pos));
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(pos);
    }
}
