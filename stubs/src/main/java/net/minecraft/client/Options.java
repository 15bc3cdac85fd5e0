package net.minecraft.client;

/** Stand-in for Minecraft's Options: the inventory key, E by default. */
public class Options {
    public final KeyMapping keyInventory = new KeyMapping(69);
}
