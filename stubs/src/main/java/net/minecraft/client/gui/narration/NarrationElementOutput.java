package net.minecraft.client.gui.narration;

/** Stand-in for Minecraft's NarrationElementOutput; the stand-in host has no narrator. */
public interface NarrationElementOutput {
}
