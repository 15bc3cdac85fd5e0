package io.github.mortuusars.scholar.client.gui.widget.textbox.text;

/** Stand-in for Scholar's Char: one character of a page, or a § code with its letter. */
public record Char(String text) {
    @Override
    public String toString() {
        return text;
    }
}
