package net.minecraft.world.level.block.state;

/** Stand-in for Minecraft's BlockState; the stand-in blocks have no properties. */
public final class BlockState {
}
