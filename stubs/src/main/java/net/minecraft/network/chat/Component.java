package net.minecraft.network.chat;

/** Stand-in for Minecraft's Component: a literal text. */
public class Component implements FormattedText {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    @Override
    public String getString() {
        return text;
    }

    /**
     * Gives the bare text, unlike the game's.
     */
    @Override
    public String toString() {
        return text;
    }
}
