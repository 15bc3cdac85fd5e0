package net.minecraft.world.item;

/** Stand-in for Minecraft's Items: the two books. */
public final class Items {
    public static final Item WRITABLE_BOOK = new Item();
    public static final Item WRITTEN_BOOK = new Item();

    private Items() {}
}
