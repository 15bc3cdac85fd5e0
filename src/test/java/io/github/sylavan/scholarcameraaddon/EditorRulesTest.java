/*
 * Checks the editor's rules for Ctrl+V pastes, for when saves reach the held book, and for the
 * inventory key. A paste that fits goes in at the cursor. A longer paste spills onto new pages,
 * ahead of the later pages. A paste the 100-page limit cannot hold changes nothing. pages() reads
 * the screen's live page list and savedPages() reads the stack in the main hand, so comparing the
 * two shows whether a save has happened yet.
 */
package io.github.sylavan.scholarcameraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.mortuusars.scholar.client.gui.screen.SpreadBookScreen;
import io.github.mortuusars.scholar.client.gui.screen.view.SpreadBookViewScreen;
import io.github.mortuusars.scholar.client.gui.widget.textbox.text.FormattedStringEditor;
import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookEditScreenAccessor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class EditorRulesTest {
    static final int V = 86;
    /**
     * Modifier bits, combined with OR for Ctrl+Shift.
     */
    static final int CTRL = 2;
    static final int SHIFT = 1;
    /**
     * 120 copies of "word" joined by spaces, far more than one page can hold.
     */
    static final String LONG_TEXT = String.join(" ", Collections.nCopies(120, "word"));
    @TempDir
    File gameDirectory;
    Minecraft minecraft = Minecraft.getInstance();

    @BeforeEach
    void startGame() throws Exception {
        Host.newGame(gameDirectory);
    }

    SpreadBookScreen openEditorOn(String... pages) {
        Host.give(0, Host.writableBook(pages));
        return Host.openEditor();
    }

    void focusLeftPage(SpreadBookScreen screen) {
        minecraft.click(screen.getGuiLeft() + 30, screen.getGuiTop() + 25, 0);
    }

    List<String> pages(SpreadBookScreen screen) {
        return ((SpreadBookEditScreenAccessor) screen).getPages();
    }

    List<String> savedPages() {
        // Raw page strings of the main-hand book, that is, what the editor has last saved.
        return minecraft.player.getItemInHand(InteractionHand.MAIN_HAND).get(DataComponents.WRITABLE_BOOK_CONTENT).pages().stream().map(Filterable::raw).toList();
    }

    @Test
    void ctrlVSpillsWhatDoesNotFitOntoNewPagesWithTheTextAfterTheCursorAndTheLaterPagesBehindIt() {
        SpreadBookScreen screen = openEditorOn("Start", "Old second page");
        focusLeftPage(screen);
        for (int i = 0; i < 3; i++) {
            // Three presses of 263 move the cursor from the end of "Start" back to just after
            // "St", as the joined pages below show.
            minecraft.pressKey(263, 0);
        }
        minecraft.keyboardHandler.setClipboard(LONG_TEXT);

        // True means the paste was handled by the page rather than passed on to the screen.
        assertTrue(minecraft.pressKey(V, CTRL));

        List<String> pages = pages(screen);
        // Three pages hold "St", the pasted text and "art", and the old second page follows them.
        assertEquals(4, pages.size());
        assertEquals("St" + LONG_TEXT + "art", String.join("", pages.subList(0, 3)));
        assertEquals("Old second page", pages.get(3));
        // A page of 114 by 128 pixels; each of the first two spilled pages is full, since one more
        // "w" would not fit.
        Predicate<String> fits = FormattedStringEditor.Validator.fitInDimensions(minecraft.font, 114, 128);
        for (String page : pages.subList(0, 2)) {
            assertTrue(fits.test(page));
            assertFalse(fits.test(page + "w"));
        }
        assertEquals(pages, savedPages());
        // The right text box shows the new second page, so the open boxes are refreshed after a
        // spill.
        assertEquals(pages.get(1), ((SpreadBookEditScreenAccessor) screen).getRightPageTextBox().getEditor().getString().toString());
    }

    @Test
    void aPasteThatFitsGoesInAtTheCursorWithFormattingKeptOrStrippedWithShift() {
        SpreadBookScreen screen = openEditorOn("ab");
        focusLeftPage(screen);
        minecraft.pressKey(263, 0);
        // A formatting code and a CRLF line ending: a plain paste keeps the code, Shift strips it,
        // and both turn CRLF into a single newline, giving "a§9blue\nblue\nb".
        minecraft.keyboardHandler.setClipboard("§9blue\r\n");

        minecraft.pressKey(V, CTRL);
        minecraft.pressKey(V, CTRL | SHIFT);

        assertEquals(List.of("a§9blue\nblue\nb"), pages(screen));
    }

    @Test
    void withoutAFocusedPageOrAClipboardCtrlVGoesOnToTheScreen() {
        SpreadBookScreen screen = openEditorOn("Page");
        minecraft.keyboardHandler.setClipboard("text");
        // No page has focus yet, so the key goes on to the screen and the result is false.
        assertFalse(minecraft.pressKey(V, CTRL));

        focusLeftPage(screen);
        minecraft.keyboardHandler.setClipboard("");
        // An empty clipboard is also passed on, and the page is left as it was.
        assertFalse(minecraft.pressKey(V, CTRL));
        assertEquals(List.of("Page"), pages(screen));
    }

    @Test
    void aSpillingPasteThatTheBooks100PagesCannotHoldChangesNoPage() {
        // 99 empty pages; three copies of LONG_TEXT from the last spread would need more pages
        // than the limit of 100 leaves, so the paste is refused.
        List<String> book = new ArrayList<>(Collections.nCopies(99, ""));
        SpreadBookScreen screen = openEditorOn(book.toArray(String[]::new));
        screen.setSpread(49);
        minecraft.setScreen(screen);
        focusLeftPage(screen);
        minecraft.keyboardHandler.setClipboard(LONG_TEXT + LONG_TEXT + LONG_TEXT);

        assertFalse(minecraft.pressKey(V, CTRL));

        assertEquals(book, pages(screen));
    }

    @Test
    void anUnsignedSaveWithin900MsOfTheLastOneWaitsForThemToPassEvenAfterClosingButSigningDoesNot() throws Exception {
        SpreadBookScreen screen = openEditorOn("");
        focusLeftPage(screen);
        minecraft.keyboardHandler.setClipboard("a");

        // The second paste comes within 900 ms of the first save, so the screen shows "aa" while
        // the held book still has "a".
        minecraft.pressKey(V, CTRL);
        minecraft.pressKey(V, CTRL);
        assertEquals(List.of("aa"), pages(screen));
        assertEquals(List.of("a"), savedPages());

        // Closing with 256, waiting 1000 ms and rendering once lets the deferred save run even
        // though the screen is gone.
        minecraft.pressKey(256, 0);
        Thread.sleep(1000);
        minecraft.render();
        assertEquals(List.of("aa"), savedPages());

        minecraft.setScreen(screen);
        focusLeftPage(screen);
        // A third paste followed at once by a signing save; signing is not held back, so the
        // written book already holds "aaa".
        minecraft.pressKey(V, CTRL);
        ((SpreadBookEditScreenAccessor) screen).invokeSaveChanges(true, "Signed");
        ItemStack signed = minecraft.player.getItemInHand(InteractionHand.MAIN_HAND);
        assertTrue(signed.is(Items.WRITTEN_BOOK));
        assertEquals("aaa", signed.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().get(0).raw().getString());
    }

    @Test
    void theInventoryKeyNeverClosesScholarsScreens() {
        SpreadBookScreen editor = openEditorOn("");
        // Key 69 is consumed and the editor stays open.
        assertTrue(minecraft.pressKey(69, 0));
        assertSame(editor, minecraft.screen);
        focusLeftPage(editor);
        // With a page focused, the key still does not close the editor; only the typed 'e'
        // character changes the page, so exactly one "e" appears.
        minecraft.pressKey(69, 0);
        minecraft.typeChar('e');
        assertSame(editor, minecraft.screen);
        assertEquals(List.of("e"), pages(editor));

        ItemStack written = new ItemStack(Items.WRITTEN_BOOK, 1);
        written.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent("Read", List.of(Filterable.passThrough(Component.literal("Text")))));
        SpreadBookViewScreen view = new SpreadBookViewScreen(written);
        minecraft.setScreen(view);
        minecraft.pressKey(69, 0);
        assertSame(view, minecraft.screen);
        // The key does nothing on the view screen, but 256 still closes it.
        minecraft.pressKey(256, 0);
        assertNull(minecraft.screen);
    }
}
