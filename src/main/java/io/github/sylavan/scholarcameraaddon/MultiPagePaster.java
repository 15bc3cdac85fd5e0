package io.github.sylavan.scholarcameraaddon;

import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookEditScreenAccessor;
import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookScreenAccessor;
import io.github.sylavan.scholarcameraaddon.mixin.TextBoxAccessor;
import io.github.mortuusars.scholar.book.Spread;
import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;
import io.github.mortuusars.scholar.client.gui.widget.textbox.TextBox;
import io.github.mortuusars.scholar.client.gui.widget.textbox.text.FormattedString;
import io.github.mortuusars.scholar.client.gui.widget.textbox.text.FormattedStringEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

/**
 * Pastes clipboard text that does not fit on the focused page, spilling the rest onto following
 * pages.
 */
public class MultiPagePaster {

    /**
     * Returns true when the paste was handled here. Returns false when there is no focused box,
     * the clipboard is empty, reading it failed, or the book's 100 pages cannot hold the text, so
     * that Scholar's own paste runs.
     */
    public static boolean pasteMultiPage(SpreadBookEditScreen screen, boolean withFormatting) {
        SpreadBookEditScreenAccessor acc = (SpreadBookEditScreenAccessor) screen;
        
        // Find the focused text box
        TextBox focusedBox = null;
        Spread.Side side = Spread.Side.LEFT;
        
        // The right page is checked first, so if both boxes report focus the right one wins.
        if (acc.getRightPageTextBox().isFocused()) {
            focusedBox = acc.getRightPageTextBox();
            side = Spread.Side.RIGHT;
        } else if (acc.getLeftPageTextBox().isFocused()) {
            focusedBox = acc.getLeftPageTextBox();
            side = Spread.Side.LEFT;
        }

        if (focusedBox == null) {
            return false; // Let Scholar handle it if no box is focused
        }

        String clipboardText;
        try {
            clipboardText = Minecraft.getInstance().keyboardHandler.getClipboard();
            if (clipboardText == null || clipboardText.isEmpty()) {
                return false;
            }
            
            // Remove carriage returns from clipboard text
            clipboardText = clipboardText.replaceAll("\\r", "");
            
            if (!withFormatting) {
                clipboardText = ChatFormatting.stripFormatting(clipboardText);
            }
        } catch (Exception e) {
            return false;
        }

        Font font = Minecraft.getInstance().font;
        Predicate<String> validator = FormattedStringEditor.Validator.fitInDimensions(font, focusedBox.getWidth(), focusedBox.getHeight());

        FormattedStringEditor editor = focusedBox.getEditor();

        // If there's a selection, delete it first
        if (editor.isSelecting()) {
            editor.removeSelectedText();
        }

        // Split the current page text around the cursor
        String existingPageText = editor.getString().toString();
        int cursor = editor.getCursorPos();
        
        // A cursor out of range yields empty parts. For example, with "abcd" and cursor 2 the
        // parts are "ab" and "cd"; with cursor 4 they are "abcd" and "".
        String beforeCursor = cursor > 0 && cursor <= existingPageText.length() ? existingPageText.substring(0, cursor) : "";
        String afterCursor = cursor >= 0 && cursor < existingPageText.length() ? existingPageText.substring(cursor) : "";

        String combined = beforeCursor + clipboardText + afterCursor;

        // If it fits on the current page, insert it directly
        if (validator.test(combined)) {
            editor.insertTextAtCursor(clipboardText);
            if (focusedBox.onTextChanged() != null) {
                focusedBox.onTextChanged().accept(editor.getString());
            }
            ((TextBoxAccessor) focusedBox).invokeRefreshDisplayCache();
            acc.invokeSaveChanges(false, null);
            return true;
        }

        // It doesn't fit on the current page, so we need to distribute it across pages
        SpreadBookScreenAccessor screenAcc = (SpreadBookScreenAccessor) screen;
        int currentSpread = screenAcc.getCurrentSpread();
        int startPageIndex = side.getPageIndexFromSpread(currentSpread);

        List<String> pages = acc.getPages();
        // Put back when the book cannot hold the text, so that no page is changed.
        List<String> pagesBefore = new ArrayList<>(pages);

        // Ensure we have enough pages
        while (pages.size() <= startPageIndex) {
            pages.add("");
        }

        // The text after the cursor moves along behind the pasted text, so it can end up on a
        // later page.
        String textToDistribute = clipboardText + afterCursor;
        FormattedString incoming = FormattedString.parse(textToDistribute);
        FormattedString startPageContent = FormattedString.parse(beforeCursor);

        // Distribute to first page
        int incomingIdx = 0;
        // Characters are added greedily, one at a time. The first one that makes the page overflow
        // is removed and becomes the first character of the next page.
        while (incomingIdx < incoming.length()) {
            startPageContent.add(incoming.get(incomingIdx));
            if (!validator.test(startPageContent.toString())) {
                startPageContent.remove(startPageContent.size() - 1);
                break;
            }
            incomingIdx++;
        }
        
        pages.set(startPageIndex, startPageContent.toString());

        // Distribute to subsequent pages
        int currentPageIdx = startPageIndex + 1;
        // The book holds at most 100 pages. If a single character fits on no page, the index never
        // advances and empty pages are added until this cap.
        while (incomingIdx < incoming.length() && pages.size() < 100) {
            FormattedString pageContent = new FormattedString();
            while (incomingIdx < incoming.length()) {
                pageContent.add(incoming.get(incomingIdx));
                if (!validator.test(pageContent.toString())) {
                    pageContent.remove(pageContent.size() - 1);
                    break;
                }
                incomingIdx++;
            }
            // Existing later pages are pushed back behind the new one.
            pages.add(currentPageIdx, pageContent.toString());
            currentPageIdx++;
        }
        if (incomingIdx < incoming.length()) {
            pages.clear();
            pages.addAll(pagesBefore);
            return false;
        }

        acc.setBookModified(true);
        // The text boxes are rebuilt because the page list was changed directly rather than
        // through the editors.
        acc.invokeSetTextBoxes(false);
        acc.invokeSaveChanges(false, null);

        return true;
    }
}
