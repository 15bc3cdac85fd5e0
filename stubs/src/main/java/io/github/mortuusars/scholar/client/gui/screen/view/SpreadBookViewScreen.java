package io.github.mortuusars.scholar.client.gui.screen.view;

import io.github.mortuusars.scholar.client.gui.screen.SpreadBookScreen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Scholar's SpreadBookViewScreen: reads a written book, two wrapped pages a spread. */
public class SpreadBookViewScreen extends SpreadBookScreen {
    protected BookViewAccess bookAccess;

    public SpreadBookViewScreen(ItemStack book) {
        super(coverColor(book));
        bookAccess = new BookViewAccess(book.get(DataComponents.WRITTEN_BOOK_CONTENT));
    }

    @Override
    protected int getPageCount() {
        return bookAccess.getPageCount();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        for (int side = 0; side < 2; side++) {
            int page = currentSpread * 2 + side;
            if (page < getPageCount()) {
                renderPageContents(guiGraphics, font.split(bookAccess.getPageRaw(page), 114), leftPos + (side == 0 ? 22 : 159), topPos + 21);
            }
        }
    }

    protected void renderPageContents(GuiGraphics guiGraphics, List<FormattedCharSequence> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            guiGraphics.drawString(font, lines.get(i), x, y + i * font.lineHeight, textColor, false);
        }
    }

    /** Declared here, as in Scholar, where add-ons inject into it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** Declared here, as in Scholar, where add-ons inject into it. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return super.keyPressed(keyCode, scanCode, modifiers);
    }
}
