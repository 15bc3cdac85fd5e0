/*
 * Checks that the editor draws its three tool buttons while the tools panel is visible and stops
 * drawing them once setToolsVisible(false) hides the panel.
 */
package io.github.sylavan.scholarcameraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;

import java.awt.image.BufferedImage;
import java.io.File;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class EditorToolsTest {
    @TempDir
    File gameDirectory;

    @Test
    void editorShowsTheThreeToolButtonsWhileTheToolsPanelIsVisible() throws Exception {
        Host.newGame(gameDirectory);
        Host.give(0, Host.writableBook("Hello"));
        SpreadBookEditScreen screen = Host.openEditor();
        // The buttons' column sits 297 + 9 from the book's left edge, and rows + 9 give 78, 103
        // and 128, the spots the photo, contents and colour tests click.
        int x = screen.getGuiLeft() + 297 + 9;
        int[] rows = {69, 94, 119};

        BufferedImage shown = Minecraft.getInstance().render();
        for (int row : rows) {
            // The placeholder sprites are white.
            assertEquals(0xFFFFFFFF, shown.getRGB(x, screen.getGuiTop() + row + 9));
        }

        // After hiding the panel, none of the three spots may still be white.
        screen.setToolsVisible(false);
        BufferedImage hidden = Minecraft.getInstance().render();
        for (int row : rows) {
            assertNotEquals(0xFFFFFFFF, hidden.getRGB(x, screen.getGuiTop() + row + 9));
        }
    }
}
