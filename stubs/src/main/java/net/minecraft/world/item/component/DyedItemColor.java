package net.minecraft.world.item.component;

/** Stand-in for Minecraft's DyedItemColor component. */
public record DyedItemColor(int rgb, boolean showInTooltip) {
}
