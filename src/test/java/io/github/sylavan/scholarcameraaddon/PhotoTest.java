/*
 * Checks the photo tools: the overlay that inserts a photo tag at the cursor, the separate
 * selection screen, and how photo tags are drawn. photo(n) stores a one-colour image under the
 * UUID (0, n), so the low byte of any drawn pixel tells which photo is shown; photo(7), for
 * example, draws 0xFF000007. tile(n) reads a tile's centre from a fresh render, and openOverlay
 * clicks the first tool button. The drawing tests compare pixels at fixed offsets inside the first
 * page's text box, which starts 22 and 21 pixels in from the book's corner.
 */
package io.github.sylavan.scholarcameraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.github.mortuusars.scholar.book.Spread;
import io.github.mortuusars.scholar.client.gui.screen.SpreadBookScreen;
import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;
import io.github.mortuusars.scholar.client.gui.screen.view.SpreadBookViewScreen;
import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookEditScreenAccessor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.UUID;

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

class PhotoTest {
    @TempDir
    File gameDirectory;
    Minecraft minecraft = Minecraft.getInstance();

    @BeforeEach
    void startGame() throws Exception {
        Host.newGame(gameDirectory);
    }

    /** A photo whose stored image is one colour, 0xFF0000nn. */
    ItemStack photo(int n) throws Exception {
        UUID id = new UUID(0, n);
        Host.storeImage(id, 0xFF000000 | n);
        return Host.photo(id, "Dev");
    }

    /** The colour at the centre of the overlay's nth tile. */
    int tile(int n) {
        // Four columns 80 pixels apart and rows 70 apart, starting at x 70 and y 50; tile 0's
        // centre is (105, 77).
        return minecraft.render().getRGB(480 / 2 - 170 + n % 4 * 80 + 35, 50 + n / 4 * 70 + 27);
    }

    void openOverlay(SpreadBookScreen screen) {
        minecraft.click(screen.getGuiLeft() + 306, screen.getGuiTop() + 78, 0);
    }

    @Test
    void theImportButtonInsertsTheClickedPhotoAtTheCursorOfTheFocusedPage() throws Exception {
        ItemStack book = Host.give(0, Host.writableBook("Left", "Right"));
        Host.give(5, photo(7));
        SpreadBookEditScreen screen = Host.openEditor();
        // Clicking the right page and pressing 263 twice puts the cursor before "ht" in "Right".
        minecraft.click(screen.getGuiLeft() + 170, screen.getGuiTop() + 30, 0);
        minecraft.pressKey(263, 0);
        minecraft.pressKey(263, 0);

        openOverlay(screen);
        assertEquals(0xFF000007, tile(0));
        // Clicks tile 0, at (105, 77).
        minecraft.click(480 / 2 - 170 + 35, 50 + 27, 0);

        // The tile is no longer drawn, so choosing a photo closes the overlay.
        assertNotEquals(0xFF000007, tile(0));
        assertEquals(List.of(Filterable.passThrough("Left"), Filterable.passThrough("Rig[camera:" + new UUID(0, 7) + "]ht")),
            book.get(DataComponents.WRITABLE_BOOK_CONTENT).pages());
    }

    @Test
    void theOverlayListsPhotosInAlbumsAndPagesStopAtBothEnds() throws Exception {
        Host.give(0, Host.writableBook(""));
        Host.give(1, photo(1));
        // An album holding photos 2 and 3 and an empty slot; its photos are listed in place, after
        // photo 1, and the empty slot adds no tile.
        Host.give(2, Host.album(photo(2), photo(3), ItemStack.EMPTY));
        for (int n = 4; n <= 10; n++) {
            Host.give(n, photo(n));
        }
        openOverlay(Host.openEditor());
        assertEquals(List.of(1, 2, 3, 4), List.of(tile(0) & 0xFF, tile(1) & 0xFF, tile(2) & 0xFF, tile(3) & 0xFF));

        // Element 0 has no click and checks the first page; then two clicks on the arrow at x 310
        // reach photo 9's page and stay there, and two clicks at x 170 come back to photo 1 and
        // stay there, so ten photos fill two pages of eight.
        int[] expectedFirstTile = {1, 9, 9, 1, 1};
        int[] arrowX = {0, 300, 300, 160, 160};
        for (int i = 0; i < arrowX.length; i++) {
            if (arrowX[i] > 0) {
                minecraft.click(arrowX[i] + 10, 250, 0);
            }
            assertEquals(0xFF000000 | expectedFirstTile[i], tile(0));
        }
    }

    @Test
    void openPhotoSelectScreenInsertsIntoThePageAndReturnsToTheBook() throws Exception {
        ItemStack book = Host.give(0, Host.writableBook("Page"));
        Host.give(1, photo(5));
        SpreadBookEditScreen editor = Host.openEditor();

        // Position 4 is the end of "Page", so the tag is appended to it.
        ScholarCameraAddonClient.openPhotoSelectScreen(editor, Spread.Side.LEFT, 4);
        BufferedImage behind = minecraft.render();
        // Only the selection screen's own shade lies over the corner: the book's background was skipped.
        assertEquals(0xAA000000, behind.getRGB(1, 1));
        assertInstanceOf(PhotoSelectScreen.class, minecraft.screen);
        minecraft.click(480 / 2 - 170 + 35, 50 + 27, 0);

        // Picking a photo returns to the same editor instance, not a new one.
        assertSame(editor, minecraft.screen);
        assertEquals("Page[camera:" + new UUID(0, 5) + "]", ((SpreadBookEditScreenAccessor) editor).getPages().get(0));
        assertEquals(List.of(Filterable.passThrough("Page[camera:" + new UUID(0, 5) + "]")), book.get(DataComponents.WRITABLE_BOOK_CONTENT).pages());
    }

    @Test
    void aPhotoPageIsDrawnAsAFramedPhotoInTheEditorAndTheViewScreen() throws Exception {
        photo(9);
        // A photo tag with a caption after the bar.
        String page = "[camera:" + new UUID(0, 9) + "|A caption]";
        Host.give(0, Host.writableBook(page));
        SpreadBookScreen editor = Host.openEditor();
        int boxX = editor.getGuiLeft() + 22;
        int boxY = editor.getGuiTop() + 21;

        BufferedImage edited = minecraft.render();
        // A point inside the drawn image shows photo 9's colour; the view screen draws the same
        // image 9 and 13 pixels in instead of 5 and 5.
        assertEquals(0xFF000009, edited.getRGB(boxX + 5 + 48, boxY + 5 + 36));
        // The frame's light border.
        assertEquals(0xFFF0F0F0, edited.getRGB(boxX + 2, boxY + 50));

        ItemStack written = new ItemStack(Items.WRITTEN_BOOK, 1);
        written.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent("Album", List.of(Filterable.passThrough(Component.literal(page)))));
        minecraft.setScreen(new SpreadBookViewScreen(written));
        assertEquals(0xFF000009, minecraft.render().getRGB(boxX + 9 + 48, boxY + 13 + 36));
    }

    @Test
    void aFocusedBoxAMalformedIdAndAMissingImageAreDrawnAsSuch() throws Exception {
        UUID notYetStored = new UUID(0, 11);
        Host.give(0, Host.writableBook("[camera:" + new UUID(0, 9) + "]", "[camera:not-a-uuid]"));
        Host.give(1, Host.writableBook("[camera:" + notYetStored + "]"));
        photo(9);
        SpreadBookScreen editor = Host.openEditor();
        int boxX = editor.getGuiLeft() + 22;
        int boxY = editor.getGuiTop() + 21;

        // Clicking the box focuses it, and a focused box shows the tag as text: its corner turns
        // black and the image is not drawn.
        minecraft.click(boxX + 10, boxY + 10, 0);
        BufferedImage focused = minecraft.render();
        assertEquals(0xFF000000, focused.getRGB(boxX + 1, boxY + 1));
        assertNotEquals(0xFF000009, focused.getRGB(boxX + 5 + 48, boxY + 5 + 36));
        // The right page's id is not a UUID: its tag stays text, with no frame.
        assertEquals(0xFF000000, focused.getRGB(boxX + 137 + 1, boxY + 1));
        assertNotEquals(0xFFF0F0F0, focused.getRGB(boxX + 137 + 2, boxY + 50));

        // Slot 1 holds the book whose image is not stored yet.
        minecraft.player.getInventory().selected = 1;
        editor = Host.openEditor();
        // 0xFF303030 fills a photo box whose image is missing.
        assertEquals(0xFF303030, minecraft.render().getRGB(boxX + 5 + 1, boxY + 5 + 1));
        Host.storeImage(notYetStored, 0xFF00000B);
        // Once the image is stored, the next render shows it with no reopening, so the image is
        // looked up again when the box is drawn.
        assertEquals(0xFF00000B, minecraft.render().getRGB(boxX + 5 + 1, boxY + 5 + 1));
    }
}
