/*
 * Drives the editor's book-colour overlay through a simulated game and checks each place a chosen
 * colour has to reach: the client's stack, the screen's own colour, the drawn cover and the
 * server's copy of the inventory. startGame gives every test a fresh game in a temporary
 * directory. The helpers open the overlay with the button beside the book, find a swatch with
 * swatch() and click it. Other tests send the payload straight to the server to check which slots
 * and lecterns it may change, round-trip the payload's codec, and check that closing the overlay
 * changes nothing.
 */
package io.github.sylavan.scholarcameraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.github.mortuusars.scholar.client.gui.screen.SpreadBookScreen;
import io.github.mortuusars.scholar.client.gui.screen.edit.LecternSpreadBookEditScreen;
import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookEditScreenAccessor;
import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookScreenAccessor;
import io.github.sylavan.scholarcameraaddon.network.SetBookColorC2SP;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class BookColorTest {
    /**
     * Index 5 of PRESET_COLORS, the last swatch in the first row of six; renders and components
     * are compared with this raw int.
     */
    static final int BLUE = BookColorSelectWidget.PRESET_COLORS[5];
    @TempDir
    File gameDirectory;
    Minecraft minecraft = Minecraft.getInstance();
    /**
     * Set in startGame to the server's first player, so each test can check the server side of a
     * change.
     */
    ServerPlayer serverPlayer;

    @BeforeEach
    void startGame() throws Exception {
        Host.newGame(gameDirectory);
        serverPlayer = Host.server().players.get(0);
    }

    /** The swatch's centre, as the overlay lays it out on the 480 x 270 screen. */
    static int[] swatch(int index) {
        // Six columns 27 pixels apart, plus 11 to reach a swatch's centre; for index 5, x = 143 +
        // 18 + 135 + 11 = 307 and y = 64 + 28 + 0 + 11 = 103.
        return new int[]{(480 - 194) / 2 + 18 + index % 6 * 27 + 11, (270 - 142) / 2 + 28 + index / 6 * 27 + 11};
    }

    void openOverlay(SpreadBookScreen screen) {
        // The third tool button; the photo and contents tests click the same column at rows 78 and
        // 103.
        minecraft.click(screen.getGuiLeft() + 306, screen.getGuiTop() + 128, 0);
    }

    void dye(SpreadBookScreen screen, int index) {
        openOverlay(screen);
        int[] at = swatch(index);
        // The swatch must be drawn in its own colour before it is clicked, so a layout change that
        // moves swatches fails here instead of dyeing with some other colour.
        assertEquals(BookColorSelectWidget.PRESET_COLORS[index], minecraft.render().getRGB(at[0], at[1]));
        minecraft.click(at[0], at[1], 0);
    }

    @Test
    void aSwatchDyesTheBookOnTheClientAndOnTheServer() {
        ItemStack book = Host.give(0, Host.writableBook("Cover"));
        SpreadBookScreen screen = Host.openEditor();
        // Types an unsaved '!' on the left page first, so the later check on "Cover!" shows that
        // dyeing saves the text along with the colour.
        minecraft.click(screen.getGuiLeft() + 30, screen.getGuiTop() + 30, 0);
        minecraft.typeChar('!');

        dye(screen, 5);

        assertEquals(BLUE, book.get(DataComponents.DYED_COLOR).rgb());
        assertEquals(BLUE, ((SpreadBookScreenAccessor) screen).getBookColor());
        // Two pixels in from the book's top-left corner, where the cover is drawn in the book's
        // colour.
        assertEquals(BLUE, minecraft.render().getRGB(screen.getGuiLeft() + 2, screen.getGuiTop() + 2));
        assertEquals(List.of(Filterable.passThrough("Cover!")), book.get(DataComponents.WRITABLE_BOOK_CONTENT).pages());
        assertEquals(BLUE, serverPlayer.getInventory().getItem(0).get(DataComponents.DYED_COLOR).rgb());
    }

    @Test
    void theDefaultSwatchRemovesTheDyeOnBothSides() {
        ItemStack dyed = Host.writableBook("");
        // The book starts dyed so that swatch 0 has a colour to remove; the checks below expect no
        // component at all, not a default colour.
        dyed.set(DataComponents.DYED_COLOR, new DyedItemColor(BLUE, true));
        ItemStack book = Host.give(0, dyed);

        dye(Host.openEditor(), 0);

        assertNull(book.get(DataComponents.DYED_COLOR));
        assertNull(serverPlayer.getInventory().getItem(0).get(DataComponents.DYED_COLOR));
    }

    @Test
    void theLecternEditorDyesTheLecternsBookOnlyWithinReachOfALoadedLectern() {
        BlockPos near = new BlockPos(3, 0, 0);
        BlockPos far = new BlockPos(40, 0, 0);
        BlockPos unloaded = new BlockPos(-3, 0, 0);
        // Near lies 3 blocks away, far lies 40 blocks away, and the third lectern's chunk is
        // unloaded just below.
        List<LecternBlockEntity> lecterns = List.of(new LecternBlockEntity(near), new LecternBlockEntity(far), new LecternBlockEntity(unloaded));
        for (LecternBlockEntity lectern : lecterns) {
            lectern.setBook(Host.writableBook("On the lectern"));
            serverPlayer.level().setBlockEntity(lectern);
        }
        serverPlayer.level().unloadChunk(unloaded);

        for (LecternBlockEntity lectern : lecterns) {
            // Each screen edits a fresh copy that only knows the lectern's position, so the server
            // has to find the real book there.
            LecternSpreadBookEditScreen screen = new LecternSpreadBookEditScreen(minecraft.player, Host.writableBook("On the lectern"), lectern.getBlockPos());
            minecraft.setScreen(screen);
            dye(screen, 5);
        }

        assertEquals(BLUE, lecterns.get(0).getBook().get(DataComponents.DYED_COLOR).rgb());
        // Only the near lectern gets a block update, which shows the far and unloaded ones were
        // left untouched.
        assertEquals(List.of(near), serverPlayer.level().blockUpdates);
        assertNull(lecterns.get(1).getBook().get(DataComponents.DYED_COLOR));
        assertNull(lecterns.get(2).getBook().get(DataComponents.DYED_COLOR));
    }

    @Test
    void theServerDyesOnlyBooksInTheHotbarOrTheOffHand() {
        // Slot 20 lies outside the hotbar, slot 1 holds a photo instead of a book, and slot 40 is
        // the off hand; only slot 40 ends up dyed.
        Host.give(20, Host.writableBook("Deep in the inventory"));
        Host.give(1, Host.photo(UUID.randomUUID(), "Dev"));
        Host.give(40, Host.writableBook("Off hand"));

        for (int slot : new int[]{20, 1, 40}) {
            // Sent straight to the server, past the overlay, so only the server's own checks
            // decide.
            PacketDistributor.sendToServer(new SetBookColorC2SP(slot, Optional.empty(), BLUE));
        }

        assertNull(serverPlayer.getInventory().getItem(20).get(DataComponents.DYED_COLOR));
        assertNull(serverPlayer.getInventory().getItem(1).get(DataComponents.DYED_COLOR));
        assertEquals(BLUE, serverPlayer.getInventory().getItem(40).get(DataComponents.DYED_COLOR).rgb());
    }

    @Test
    void theCodecRoundTripsAPayloadWithAndWithoutALectern() {
        // One payload without a lectern and one with a lectern at negative and large coordinates,
        // to cover both shapes of the optional field.
        for (SetBookColorC2SP payload : List.of(new SetBookColorC2SP(40, Optional.empty(), BLUE),
                new SetBookColorC2SP(0, Optional.of(new BlockPos(-5, 70, 300)), 0xFF1D1D21))) {
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            SetBookColorC2SP.STREAM_CODEC.encode(buffer, payload);
            assertEquals(payload, SetBookColorC2SP.STREAM_CODEC.decode(buffer));
            // Decoding must read exactly the bytes that encoding wrote, with none left over.
            assertEquals(0, buffer.readableBytes());
        }
    }

    @Test
    void closeAndEscapeLeaveTheBookAsItWasAndTheOverlayTakesEveryClick() {
        ItemStack book = Host.give(0, Host.writableBook(""));
        SpreadBookScreen screen = Host.openEditor();
        int[] blue = swatch(5);

        openOverlay(screen);
        // A click and a key on the page while the overlay is open must not reach the page; the
        // last check expects the page to still be empty.
        minecraft.click(screen.getGuiLeft() + 30, screen.getGuiTop() + 30, 0);
        minecraft.typeChar('x');
        // The overlay's close button: x 240 is the middle of the screen, and y = 64 + 142 - 24 + 9
        // = 191.
        minecraft.click(240, (270 - 142) / 2 + 142 - 24 + 9, 0);
        // The blue swatch is no longer drawn, so the overlay has closed.
        assertNotEquals(BLUE, minecraft.render().getRGB(blue[0], blue[1]));

        openOverlay(screen);
        // Key 256 closes only the overlay; the editor stays open and the book keeps no dye.
        minecraft.pressKey(256, 0);
        assertSame(screen, minecraft.screen);
        assertNotEquals(BLUE, minecraft.render().getRGB(blue[0], blue[1]));
        assertNull(book.get(DataComponents.DYED_COLOR));
        assertEquals(List.of(""), ((SpreadBookEditScreenAccessor) screen).getPages());
    }
}
