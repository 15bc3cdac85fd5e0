package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's Font: a fixed 6 px advance, § codes and their letter taking none. */
public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return width(FormattedCharSequence.of(text, 0, text.length()));
    }

    public int width(FormattedCharSequence text) {
        int[] count = {0};
        text.accept((index, style, c) -> {
            count[0]++;
            return true;
        });
        return count[0] * ADVANCE;
    }

    /** The wrapped lines of text; an empty text has none, as in the game. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        String string = text.getString();
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (int[] line : string.isEmpty() ? List.<int[]>of() : wrap(string, maxWidth)) {
            lines.add(FormattedCharSequence.of(string, line[0], line[1]));
        }
        return lines;
    }

    /**
     * The [start, end) ranges of the lines that text wraps into: a break at each \n, else at the
     * last space that keeps the line within maxWidth (the space stays at the end of its line),
     * else a word too long for a line is cut.
     */
    public List<int[]> wrap(String text, int maxWidth) {
        List<int[]> lines = new ArrayList<>();
        int start = 0;
        int space = -1;
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.add(new int[]{start, i});
                start = i + 1;
                space = -1;
                width = 0;
                continue;
            }
            if (c == '§' && i + 1 < text.length()) {
                i++;
                continue;
            }
            if (c != ' ' && width + ADVANCE > maxWidth && i > start) {
                int end = space >= start ? space + 1 : i;
                lines.add(new int[]{start, end});
                start = end;
                space = -1;
                width = width(text.substring(start, i));
            }
            if (c == ' ') {
                space = i;
            }
            width += ADVANCE;
        }
        lines.add(new int[]{start, text.length()});
        return lines;
    }
}
