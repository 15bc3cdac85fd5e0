package net.minecraft.client;

/** Stand-in for Minecraft's KeyboardHandler: the system clipboard as a string. */
public class KeyboardHandler {
    private String clipboard = "";

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text;
    }
}
