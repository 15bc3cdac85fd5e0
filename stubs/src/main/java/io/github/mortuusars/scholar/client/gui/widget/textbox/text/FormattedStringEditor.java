package io.github.mortuusars.scholar.client.gui.widget.textbox.text;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;

/**
 * Stand-in for Scholar's FormattedStringEditor: a page's text with a cursor and a selection, both
 * indices into the text. Typing is refused when the result fails the validator; inserting from code
 * is not checked.
 */
public class FormattedStringEditor {
    private final Predicate<String> validator;
    private String text = "";
    private int cursor;
    private int selection;

    public FormattedStringEditor(Predicate<String> validator) {
        this.validator = validator;
    }

    public FormattedString getString() {
        return FormattedString.parse(text);
    }

    public void setText(String text) {
        this.text = text;
        cursor = selection = text.length();
    }

    public int getCursorPos() {
        return cursor;
    }

    public void setCursorPos(int pos) {
        cursor = selection = Math.max(0, Math.min(text.length(), pos));
    }

    public void selectAll() {
        selection = 0;
        cursor = text.length();
    }

    public boolean isSelecting() {
        return selection != cursor;
    }

    public void removeSelectedText() {
        int start = Math.min(cursor, selection);
        text = text.substring(0, start) + text.substring(Math.max(cursor, selection));
        cursor = selection = start;
    }

    public void insertTextAtCursor(String inserted) {
        removeSelectedText();
        text = text.substring(0, cursor) + inserted + text.substring(cursor);
        cursor = selection = cursor + inserted.length();
    }

    /** Inserts as typing does: false, and nothing changed, when the result would not be valid. */
    public boolean typeText(String typed) {
        String before = text;
        int cursorBefore = cursor;
        int selectionBefore = selection;
        insertTextAtCursor(typed);
        if (validator.test(text)) {
            return true;
        }
        text = before;
        cursor = cursorBefore;
        selection = selectionBefore;
        return false;
    }

    public void deleteBeforeCursor() {
        if (!isSelecting() && cursor > 0) {
            selection = cursor - 1;
        }
        removeSelectedText();
    }

    public static final class Validator {
        private Validator() {}

        /** The text, wrapped to the width, fits in the height. */
        public static Predicate<String> fitInDimensions(Font font, int width, int height) {
            return text -> font.wrap(text, width).size() * font.lineHeight <= height;
        }
    }
}
