package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Stand-in for Minecraft's FormattedCharSequence: styled characters, § codes applied. */
@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    /** The characters of text[from, to), styled by every § code before and among them. */
    static FormattedCharSequence of(String text, int from, int to) {
        return sink -> {
            Style style = Style.EMPTY;
            for (int i = 0; i < to; i++) {
                char c = text.charAt(i);
                if (c == '§' && i + 1 < text.length()) {
                    style = style.apply(text.charAt(++i));
                } else if (i >= from && !sink.accept(i, style, c)) {
                    return false;
                }
            }
            return true;
        };
    }
}
