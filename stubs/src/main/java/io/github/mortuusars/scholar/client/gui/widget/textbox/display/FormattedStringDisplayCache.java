package io.github.mortuusars.scholar.client.gui.widget.textbox.display;

import java.util.List;

/** Stand-in for Scholar's FormattedStringDisplayCache: a text box's wrapped lines. */
public record FormattedStringDisplayCache(List<Line> lines) {
    public List<Line> getLines() {
        return lines;
    }
}
