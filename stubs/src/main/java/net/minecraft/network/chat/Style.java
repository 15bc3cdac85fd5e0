package net.minecraft.network.chat;

/** Stand-in for Minecraft's Style: a colour (-1 for the text's own) and underlining. */
public record Style(int color, boolean underlined) {
    public static final Style EMPTY = new Style(-1, false);
    private static final int[] COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    /** The style after a § code; as in the game, a colour code also ends underlining. */
    public Style apply(char code) {
        int colour = Character.digit(code, 16);
        if (colour >= 0) {
            return new Style(COLORS[colour], false);
        }
        return switch (Character.toLowerCase(code)) {
            case 'n' -> new Style(color, true);
            case 'r' -> EMPTY;
            default -> this;
        };
    }
}
