/*
 * Checks the table-of-contents tools: the dialog that inserts a goto tag at the cursor of the
 * focused page, the fallbacks it uses when the title or page is empty or invalid, and links to
 * other pages in the editor and in the view screen. Links are checked by pixel colour and by which
 * spread a click turns to; spread(screen) reads the current spread through the accessor. type()
 * sends only characters, while the first test also sends each key's press as the game does.
 */
package io.github.sylavan.scholarcameraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.mortuusars.scholar.client.gui.screen.SpreadBookScreen;
import io.github.mortuusars.scholar.client.gui.screen.view.SpreadBookViewScreen;
import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookEditScreenAccessor;
import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookScreenAccessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class TableOfContentsTest {
    /**
     * The colour a goto link is drawn in, compared with rendered pixels.
     */
    static final int LINK_BLUE = 0xFF5555FF;
    static final int HINT_GRAY = 0xFF555555;
    @TempDir
    File gameDirectory;
    Minecraft minecraft = Minecraft.getInstance();

    @BeforeEach
    void startGame() throws Exception {
        Host.newGame(gameDirectory);
    }

    void type(String text) {
        text.chars().forEach(c -> minecraft.typeChar((char) c));
    }

    int spread(SpreadBookScreen screen) {
        return ((SpreadBookScreenAccessor) screen).getCurrentSpread();
    }

    @Test
    void theDialogInsertsAnEntryAtTheCursorOfTheFocusedPage() {
        ItemStack book = Host.give(0, Host.writableBook("Contents", "Other"));
        SpreadBookScreen screen = Host.openEditor();
        minecraft.click(screen.getGuiLeft() + 30, screen.getGuiTop() + 25, 0);

        // The second tool button, at row 103.
        minecraft.click(screen.getGuiLeft() + 306, screen.getGuiTop() + 103, 0);
        // As the game delivers each key: its press, then its character.
        "Chapter one".chars().forEach(c -> {
            minecraft.pressKey(Character.toUpperCase(c), 0);
            minecraft.typeChar((char) c);
        });
        // Tab moves to the page field; 259 followed by typing "2" leaves the field holding 2, as
        // the inserted tag shows.
        minecraft.pressKey(258, 0);
        minecraft.pressKey(259, 0);
        type("2");
        // 257 confirms, and "[goto:2|Chapter one]\n" is inserted at the end of "Contents", where
        // the earlier click left the cursor.
        minecraft.pressKey(257, 0);

        assertEquals(List.of(Filterable.passThrough("Contents[goto:2|Chapter one]\n"), Filterable.passThrough("Other")),
            book.get(DataComponents.WRITABLE_BOOK_CONTENT).pages());
    }

    @Test
    void emptyTitlesAndBadPagesFallBackAndEscapeOrCancelInsertNothing() {
        Host.give(0, Host.writableBook(""));
        SpreadBookScreen screen = Host.openEditor();
        List<String> pages = ((SpreadBookEditScreenAccessor) screen).getPages();
        int tocButtonX = screen.getGuiLeft() + 306;
        int tocButtonY = screen.getGuiTop() + 103;

        minecraft.click(tocButtonX, tocButtonY, 0);
        type("Lost");
        // Key 256 closes the first dialog, and the second dialog is left through its cancel
        // button; neither inserts anything.
        minecraft.pressKey(256, 0);
        minecraft.click(tocButtonX, tocButtonY, 0);
        type("Lost");
        minecraft.click(140 + 200 - 18 - 30, 67 + 135 - 20, 0);
        assertEquals(List.of(""), pages);

        // Page "0" and page "ab" are both refused, and the title is left empty, so each entry
        // falls back to page 1 and the title "Chapitre 1".
        for (String page : List.of("0", "ab")) {
            minecraft.click(tocButtonX, tocButtonY, 0);
            // A click on the page field, a click back on the title field, then Tab to the page field.
            minecraft.click(150, 140, 0);
            minecraft.click(150, 110, 0);
            minecraft.pressKey(258, 0);
            minecraft.pressKey(259, 0);
            type(page);
            // The dialog's confirm button.
            minecraft.click(160, 67 + 135 - 20, 0);
        }
        assertEquals(List.of("[goto:1|Chapitre 1]\n[goto:1|Chapitre 1]\n"), pages);
    }

    @Test
    void linksInTheEditorAreDrawnAsLinksAndOnlyTheirOwnLinesTurnToTheirPage() {
        // The first tag wraps onto the line that holds the second.
        Host.give(0, Host.writableBook("Text\n[goto:5|Chapter one] [goto:2|B]"));
        SpreadBookScreen screen = Host.openEditor();
        int boxX = screen.getGuiLeft() + 22;
        // The second line of the page box, one 9-pixel line below the first.
        int boxY = screen.getGuiTop() + 21 + 9;

        BufferedImage image = minecraft.render();
        assertEquals(LINK_BLUE, image.getRGB(boxX + 1, boxY + 1));
        assertEquals(LINK_BLUE, image.getRGB(boxX + 1, boxY + 8));
        // One point between the links on that line is drawn in the grey of HINT_GRAY, while the
        // links' text is blue.
        assertEquals(HINT_GRAY, image.getRGB(boxX + 12 * 6 + 1, boxY + 1));
        assertEquals(LINK_BLUE, image.getRGB(boxX + 18 * 6 + 1, boxY + 1));

        minecraft.click(boxX + 5, boxY - 9 + 4, 0);
        // The first line holds plain text, so clicking it turns no page.
        assertEquals(0, spread(screen));
        minecraft.click(boxX + 5, boxY + 4, 0);

        // Page 5 is index 4, shown on spread 4 / 2 = 2; the book grows with empty pages up to 5
        // pages to reach it.
        assertEquals(2, spread(screen));
        assertEquals(List.of("Text\n[goto:5|Chapter one] [goto:2|B]", "", "", "", ""), ((SpreadBookEditScreenAccessor) screen).getPages());
    }

    @Test
    void aWrappedEntryIsFollowedFromItsSecondLineAndTheBookStopsAt100Pages() {
        Host.give(0, Host.writableBook("[goto:3|A chapter with a title too long for one line]", "", "[goto:250|Far away]"));
        SpreadBookScreen screen = Host.openEditor();
        int boxX = screen.getGuiLeft() + 22;
        int boxY = screen.getGuiTop() + 21;

        minecraft.click(boxX + 5, boxY + 9 + 4, 0);
        // The second line of the wrapped entry still follows it: page 3 is index 2, on spread 1.
        assertEquals(1, spread(screen));

        minecraft.click(boxX + 5, boxY + 4, 0);
        assertEquals(100, ((SpreadBookEditScreenAccessor) screen).getPages().size());
        // The left page of spread 1 now holds the link to page 250, which stops at the 100-page
        // limit: the book grows to 100 pages and shows spread 49.
        assertEquals(49, spread(screen));
    }

    @Test
    void linksInTheViewScreenTurnToTheirPageUnlessTheyHaveNoNumberWithBlankLinesTakingNone() {
        ItemStack written = new ItemStack(Items.WRITTEN_BOOK, 1);
        written.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent("Guide", List.of(
            Filterable.passThrough(Component.literal("[goto:Nowhere]\n\n[goto:4|Four]")),
            Filterable.passThrough(Component.literal("Two")),
            Filterable.passThrough(Component.literal("Three")),
            Filterable.passThrough(Component.literal("Four")))));
        SpreadBookViewScreen screen = new SpreadBookViewScreen(written);
        minecraft.setScreen(screen);
        int x = screen.getGuiLeft() + 22;
        int y = screen.getGuiTop() + 21;

        assertEquals(LINK_BLUE, minecraft.render().getRGB(x + 1, y + 9 + 1));
        minecraft.click(x + 5, y + 4, 0);
        assertEquals(0, spread(screen));
        minecraft.click(x + 5, y + 9 + 4, 0);
        // Page 4 is index 3, on spread 1.
        assertEquals(1, spread(screen));
    }
}
