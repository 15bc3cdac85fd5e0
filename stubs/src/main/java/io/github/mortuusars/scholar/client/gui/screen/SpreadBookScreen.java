package io.github.mortuusars.scholar.client.gui.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;

/**
 * Stand-in for Scholar's SpreadBookScreen: a book open on a spread of two pages, whose text areas
 * are 114 x 128 at (leftPos + 22, topPos + 21) and (leftPos + 159, topPos + 21), with a column of
 * tool buttons at leftPos + 297. The inventory key closes it, as it closes the game's containers.
 */
public abstract class SpreadBookScreen extends Screen {
    public static final int DEFAULT_COLOR = 0xFF99452E;
    protected int leftPos;
    protected int topPos;
    protected int currentSpread;
    protected int bookColor;
    protected int textColor = 0xFF000000;
    /** Scholar's tool panel, which the player can hide. */
    protected boolean toolsVisible = true;

    protected SpreadBookScreen(int bookColor) {
        super(Component.literal("Book"));
        this.bookColor = bookColor;
    }

    public static int coverColor(ItemStack book) {
        DyedItemColor dye = book.get(DataComponents.DYED_COLOR);
        return dye == null ? DEFAULT_COLOR : dye.rgb() | 0xFF000000;
    }

    protected abstract int getPageCount();

    @Override
    protected void init() {
        leftPos = (width - 316) / 2;
        topPos = (height - 170) / 2;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public boolean isToolsVisible() {
        return toolsVisible;
    }

    /** Turns to a spread within the book; false when that is the spread already open. */
    public boolean setSpread(int spread) {
        int target = Math.max(0, Math.min(spread, (getPageCount() - 1) / 2));
        if (target == currentSpread) {
            return false;
        }
        currentSpread = target;
        return true;
    }

    public boolean setPage(int page) {
        return setSpread(page / 2);
    }

    public void playPageTurnSound() {
        playPageTurnSound(1.0F);
    }

    /** The stand-in host has no sound. */
    public void playPageTurnSound(float pitch) {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.fill(leftPos, topPos, leftPos + 295, topPos + 170, bookColor | 0xFF000000);
        guiGraphics.fill(leftPos + 16, topPos + 12, leftPos + 142, topPos + 158, 0xFFF3ECD8);
        guiGraphics.fill(leftPos + 153, topPos + 12, leftPos + 279, topPos + 158, 0xFFF3ECD8);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (super.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }
        if (Minecraft.getInstance().options.keyInventory.matches(keyCode, scanCode)) {
            onClose();
            return true;
        }
        return false;
    }
}
