package net.minecraft.core;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

/** Stand-in for Minecraft's BlockPos: a block position, sent as three ints. */
public record BlockPos(int x, int y, int z) {
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
        (buf, pos) -> buf.writeInt(pos.x).writeInt(pos.y).writeInt(pos.z),
        buf -> new BlockPos(buf.readInt(), buf.readInt(), buf.readInt())
    );
}
