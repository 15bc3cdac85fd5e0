package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting: the codes that the mod writes, as § codes in text. */
public enum ChatFormatting {
    DARK_GRAY('8'), BLUE('9'), UNDERLINE('n'), RESET('r');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }

    public static String stripFormatting(String text) {
        return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-or]", "");
    }
}
