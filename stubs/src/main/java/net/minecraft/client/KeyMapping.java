package net.minecraft.client;

/** Stand-in for Minecraft's KeyMapping: one bound key code. */
public class KeyMapping {
    private final int key;

    public KeyMapping(int key) {
        this.key = key;
    }

    public boolean matches(int keyCode, int scanCode) {
        return keyCode == key;
    }
}
