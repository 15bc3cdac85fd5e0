/*
 * Draws a full-screen overlay over a Scholar book edit screen with a grid of 17 preset cover
 * colors and a close button, and applies the clicked color to the book being edited. When show is
 * called, it sizes the overlay to the parent and takes focus. renderWidget and mouseClicked then
 * compute the same panel layout from the current width and height, so drawn cells and click
 * targets line up. A picked color goes through applyColor, which changes the local ItemStack and
 * updates and saves the parent through its mixin accessors, then through sendColorToServer, which
 * tells the server where the book is held.
 */
package io.github.sylavan.scholarcameraaddon;

import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookEditScreenAccessor;
import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookScreenAccessor;
import io.github.sylavan.scholarcameraaddon.network.SetBookColorC2SP;
import io.github.mortuusars.scholar.client.gui.screen.edit.LecternSpreadBookEditScreen;
import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Overlay widget for picking the cover color of the book being edited.
 * Features: dimmed background, interactive color grid, "Close" button at the bottom.
 */
public class BookColorSelectWidget extends AbstractWidget {

    /**
     * Screen the overlay covers; its size sets the overlay size, and it is cast to the mixin
     * accessor interfaces to reach the book stack and the save logic.
     */
    private final SpreadBookEditScreen parent;

    // Preset colors; the first one is the default cover and clears the dye
    public static final int[] PRESET_COLORS = {
            0xFF99452E, // Default
            0xFF1D1D21, // Black
            0xFFB02E26, // Red
            0xFF5E7C16, // Green
            0xFF835432, // Brown
            0xFF3C44AA, // Blue
            0xFF8932B8, // Purple
            0xFF169C9C, // Cyan
            0xFF9D9D97, // Light Grey
            0xFF474F52, // Grey
            0xFFF38BAA, // Pink
            0xFF80C71F, // Lime
            0xFFFED83D, // Yellow
            0xFF3AB3DA, // Light Blue
            0xFFC74EBD, // Magenta
            0xFFF9801D, // Orange
            0xFFF9FFFE, // White
    };

    public BookColorSelectWidget(SpreadBookEditScreen parent) {
        // Sized to the parent at construction; show reads the parent size again when the overlay
        // opens.
        super(0, 0, parent.width, parent.height, Component.literal("Select Book Cover Color"));
        this.parent = parent;
        // Starts hidden and inactive, so it draws nothing and ignores input until show is called.
        this.visible = false;
        this.active = false;
    }

    /** Shows the widget. */
    public void show() {
        this.width = parent.width;
        this.height = parent.height;
        this.visible = true;
        this.active = true;
        // Focusing the overlay makes the parent screen route key presses such as Escape to
        // keyPressed here.
        parent.setFocused(this);
    }

    /** Hides the widget. */
    public void close() {
        this.visible = false;
        this.active = false;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.getInstance();

        // Semi-transparent dark background
        guiGraphics.fill(0, 0, this.width, this.height, 0x77000000);

        // Main panel
        int panelWidth = 194;
        int panelHeight = 142;
        // Centers the 194x142 panel; on a 400x300 screen panelX is (400-194)/2 = 103 and panelY is
        // (300-142)/2 = 79.
        int panelX = (this.width - panelWidth) / 2;
        int panelY = (this.height - panelHeight) / 2;

        // Panel background
        guiGraphics.fill(panelX + 2, panelY + 2, panelX + panelWidth - 2, panelY + panelHeight - 2, 0xFFEBE4D4);
        // Title bar
        guiGraphics.fill(panelX + 3, panelY + 3, panelX + panelWidth - 3, panelY + 23, 0xFFD8CEB9);
        
        // ---- Draw borders ----
        guiGraphics.fill(panelX + 1, panelY + 1, panelX + panelWidth - 1, panelY + 2, 0xFF5A321E); // top
        guiGraphics.fill(panelX + 1, panelY + panelHeight - 2, panelX + panelWidth - 1, panelY + panelHeight - 1, 0xFF5A321E); // bottom
        guiGraphics.fill(panelX + 1, panelY + 1, panelX + 2, panelY + panelHeight - 1, 0xFF5A321E); // left
        guiGraphics.fill(panelX + panelWidth - 2, panelY + 1, panelX + panelWidth - 1, panelY + panelHeight - 1, 0xFF5A321E); // right

        // Main outer border
        guiGraphics.fill(panelX, panelY, panelX + panelWidth, panelY + 1, 0xFF2A150F); // top
        // The darker outer frame lies on the panel edge, one pixel outside the lighter frame drawn
        // above, giving a two-tone border.
        guiGraphics.fill(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, 0xFF2A150F); // bottom
        guiGraphics.fill(panelX, panelY, panelX + 1, panelY + panelHeight, 0xFF2A150F); // left
        guiGraphics.fill(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF2A150F); // right

        // Title
        guiGraphics.drawCenteredString(mc.font, "Couleur de la couverture", this.width / 2, panelY + 8, 0x432B1E);

        // Color grid: 6 columns, 3 rows for 17 colors
        int cols = 6;
        int cellSize = 22;
        int cellGap = 5;
        // Six 22-pixel cells with five 5-pixel gaps make 6*22+5*5 = 157 pixels, so startX is
        // panelX + (194-157)/2 = panelX + 18.
        int gridWidth = cols * cellSize + (cols - 1) * cellGap;
        int startX = panelX + (panelWidth - gridWidth) / 2;
        int startY = panelY + 28;

        for (int i = 0; i < PRESET_COLORS.length; i++) {
            int col = i % cols;
            // Index 16 (white) lands at column 4, row 2; the 17 colors fill rows 0 and 1 and five
            // cells of row 2, whose bottom edge is panelY+28+2*27+22 = panelY+104, above the close
            // button.
            int row = i / cols;
            int x = startX + col * (cellSize + cellGap);
            int y = startY + row * (cellSize + cellGap);
            int color = PRESET_COLORS[i];

            // Half-open ranges mean no two cells highlight at once, and the 5-pixel gaps highlight
            // nothing.
            boolean hovered = mouseX >= x && mouseX < x + cellSize && mouseY >= y && mouseY < y + cellSize;

            // Cell border
            guiGraphics.fill(x - 1, y - 1, x + cellSize + 1, y + cellSize + 1, hovered ? 0xFF9E4B28 : 0xFF5A321E);
            // Cell color
            guiGraphics.fill(x, y, x + cellSize, y + cellSize, color);
        }

        // "Close" button at the bottom
        int closeW = 70;
        int closeH = 18;
        int closeX = panelX + (panelWidth - closeW) / 2;
        // The button spans panelY+118 to panelY+136, inside the 142-pixel panel.
        int closeY = panelY + panelHeight - 24;
        boolean closeHovered = mouseX >= closeX && mouseX < closeX + closeW && mouseY >= closeY && mouseY < closeY + closeH;

        // Button background
        guiGraphics.fill(closeX, closeY, closeX + closeW, closeY + closeH, closeHovered ? 0xFFD88556 : 0xFFB8653A);
        // Button border
        guiGraphics.fill(closeX, closeY, closeX + closeW, closeY + 1, 0xFFE0A07B); // top
        guiGraphics.fill(closeX, closeY + closeH - 1, closeX + closeW, closeY + closeH, 0xFF7A3414); // bottom
        // Button text
        guiGraphics.drawCenteredString(mc.font, "Fermer", closeX + closeW / 2, closeY + 5, 0xFFFFF8EE);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // While hidden, the overlay returns false so the click reaches other widgets.
        if (!this.visible) return false;

        if (button == 0) {
            // These layout numbers must match renderWidget exactly, or clicks would select
            // different cells from the ones drawn.
            int panelWidth = 194;
            int panelHeight = 142;
            int panelX = (this.width - panelWidth) / 2;
            int panelY = (this.height - panelHeight) / 2;

            // Close button
            int closeW = 70;
            int closeH = 18;
            int closeX = panelX + (panelWidth - closeW) / 2;
            int closeY = panelY + panelHeight - 24;
            // A left click on the close button hides the overlay without changing the color.
            if (mouseX >= closeX && mouseX < closeX + closeW && mouseY >= closeY && mouseY < closeY + closeH) {
                close();
                return true;
            }

            // Color grid
            int cols = 6;
            int cellSize = 22;
            int cellGap = 5;
            int gridWidth = cols * cellSize + (cols - 1) * cellGap;
            int startX = panelX + (panelWidth - gridWidth) / 2;
            int startY = panelY + 28;

            for (int i = 0; i < PRESET_COLORS.length; i++) {
                int col = i % cols;
                int row = i / cols;
                int x = startX + col * (cellSize + cellGap);
                int y = startY + row * (cellSize + cellGap);

                if (mouseX >= x && mouseX < x + cellSize && mouseY >= y && mouseY < y + cellSize) {
                    // One click both applies PRESET_COLORS[i] and hides the overlay.
                    applyColor(PRESET_COLORS[i]);
                    close();
                    return true;
                }
            }
        }

        // Clicks outside every target, and right or middle clicks, are swallowed so the book
        // screen beneath does not react while the overlay is shown.
        return true; // Consume all clicks while visible
    }

    /**
     * Applies the selected color to the book (visually and on the server side).
     */
    private void applyColor(int color) {
        // Both casts rely on the mixin accessor interfaces being applied to the parent screen
        // class.
        SpreadBookEditScreenAccessor editAcc = (SpreadBookEditScreenAccessor) parent;
        SpreadBookScreenAccessor screenAcc = (SpreadBookScreenAccessor) parent;
        ItemStack bookStack = editAcc.getBookStack();

        // With no book stack, nothing changes and no packet is sent.
        if (bookStack != null) {
            // 1. Apply color to the book ItemStack in client memory (Instant visual change!)
            if (color == 0xFF99452E) {
                // Picking the first preset, the default cover, removes the dye component instead
                // of storing its color, so the book goes back to undyed.
                bookStack.remove(DataComponents.DYED_COLOR);
            } else {
                // The true argument is the DyedItemColor show-in-tooltip setting.
                bookStack.set(DataComponents.DYED_COLOR, new DyedItemColor(color, true));
            }
            
            // 2. Update client accessor tracking
            screenAcc.setBookColor(color);

            // 3. Mark the book as modified and save changes
            editAcc.setBookModified(true);
            // The book is flagged modified before invokeSaveChanges runs, and only after the save
            // is the packet sent.
            editAcc.invokeSaveChanges(false, null);

            // 4. Send packet to server
            sendColorToServer(color);
        }
    }

    /**
     * Sends the color change packet to the server.
     */
    private void sendColorToServer(int color) {
        // A book on a lectern is identified by the lectern's block position, with slot 0 sent; a
        // held book is identified by an inventory slot and no position.
        if (parent instanceof LecternSpreadBookEditScreen lecternScreen) {
            BlockPos pos = lecternScreen.getMenu().getLecternPos();
            PacketDistributor.sendToServer(
                    new SetBookColorC2SP(0, Optional.of(pos), color)
            );
        } else {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null) {
                SpreadBookEditScreenAccessor editAcc = (SpreadBookEditScreenAccessor) parent;
                ItemStack bookStack = editAcc.getBookStack();
                int slot = -1;
                // Comparison is by object identity: a slot matches only if it holds this very
                // ItemStack instance.
                if (mc.player.getItemInHand(InteractionHand.MAIN_HAND) == bookStack) {
                    // The main hand maps to the selected hotbar index, and the off hand maps to
                    // Inventory.SLOT_OFFHAND.
                    slot = mc.player.getInventory().selected;
                } else if (mc.player.getItemInHand(InteractionHand.OFF_HAND) == bookStack) {
                    slot = Inventory.SLOT_OFFHAND;
                } else {
                    // Otherwise hotbar slots 0 to 8 are searched; if none holds the stack, the
                    // selected hotbar slot is sent, for example 3 when the fourth hotbar slot is
                    // selected.
                    for (int i = 0; i < 9; i++) {
                        if (mc.player.getInventory().getItem(i) == bookStack) {
                            slot = i;
                            break;
                        }
                    }
                    if (slot == -1) {
                        slot = mc.player.getInventory().selected;
                    }
                }
                PacketDistributor.sendToServer(
                        new SetBookColorC2SP(slot, Optional.empty(), color)
                );
            }
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape hides the overlay and is consumed; other keys get the default AbstractWidget
        // handling.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.close();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Narration output stays empty, so screen readers get no description of the color grid.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // Not implemented
    }
}
