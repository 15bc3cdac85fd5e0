package net.minecraft.network.chat;

/** Stand-in for Minecraft's FormattedText: text that may carry § codes. */
public interface FormattedText {
    String getString();
}
