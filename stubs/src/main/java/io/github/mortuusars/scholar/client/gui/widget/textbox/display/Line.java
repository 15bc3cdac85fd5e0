package io.github.mortuusars.scholar.client.gui.widget.textbox.display;

/** Stand-in for Scholar's Line: one wrapped line of a text box, at its offset in the box. */
public record Line(String renderedString, int x, int y) {
}
