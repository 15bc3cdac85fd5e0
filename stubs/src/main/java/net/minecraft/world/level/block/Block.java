package net.minecraft.world.level.block;

/** Stand-in for Minecraft's Block: only the update flags that callers name. */
public class Block {
    /** Notifies neighbours and sends the change to clients. */
    public static final int UPDATE_ALL = 3;
}
