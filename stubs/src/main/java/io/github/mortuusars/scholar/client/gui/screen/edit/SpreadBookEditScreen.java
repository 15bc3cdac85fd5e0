package io.github.mortuusars.scholar.client.gui.screen.edit;

import io.github.mortuusars.scholar.book.Spread;
import io.github.mortuusars.scholar.client.gui.screen.SpreadBookScreen;
import io.github.mortuusars.scholar.client.gui.widget.textbox.TextBox;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WritableBookContent;
import net.minecraft.world.item.component.WrittenBookContent;

/**
 * Stand-in for Scholar's SpreadBookEditScreen over a writable book: a TextBox for each page of the
 * open spread, whose edits go to the page list; saveChanges writes the pages into the stack.
 */
public class SpreadBookEditScreen extends SpreadBookScreen {
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack bookStack;
    private final List<String> pages = new ArrayList<>();
    private boolean bookModified;
    private TextBox leftPageTextBox;
    private TextBox rightPageTextBox;

    /** The hand is where a signed book goes; null for a book that is not held. */
    public SpreadBookEditScreen(Player player, InteractionHand hand, ItemStack bookStack) {
        super(coverColor(bookStack));
        this.player = player;
        this.hand = hand;
        this.bookStack = bookStack;
        WritableBookContent content = bookStack.get(DataComponents.WRITABLE_BOOK_CONTENT);
        if (content != null) {
            content.pages().forEach(page -> pages.add(page.raw()));
        }
        if (pages.isEmpty()) {
            pages.add("");
        }
    }

    @Override
    protected int getPageCount() {
        return pages.size();
    }

    @Override
    protected void init() {
        super.init();
        leftPageTextBox = addRenderableWidget(createPageTextBox(Spread.Side.LEFT, leftPos + 22));
        rightPageTextBox = addRenderableWidget(createPageTextBox(Spread.Side.RIGHT, leftPos + 159));
        setTextBoxes(false);
        createExtraToolsButtons();
        updateButtons();
    }

    private TextBox createPageTextBox(Spread.Side side, int x) {
        TextBox box = new TextBox(font, x, topPos + 21, 114, 128, textColor);
        box.setOnTextChanged(text -> {
            int page = side.getPageIndexFromSpread(currentSpread);
            if (page < pages.size()) {
                pages.set(page, text.toString());
                bookModified = true;
            }
        });
        return box;
    }

    /**
     * Loads the open spread's pages into the boxes; a box whose page does not exist is hidden. After
     * a page turn (resetFocus) neither box keeps focus.
     */
    protected void setTextBoxes(boolean resetFocus) {
        for (Spread.Side side : Spread.Side.values()) {
            TextBox box = side == Spread.Side.LEFT ? leftPageTextBox : rightPageTextBox;
            int page = side.getPageIndexFromSpread(currentSpread);
            box.visible = page < pages.size();
            box.setText(box.visible ? pages.get(page) : "");
        }
        if (resetFocus) {
            setFocused(null);
        }
    }

    /** Where Scholar lets add-ons put their tool buttons; the stand-in has no tools of its own. */
    protected void createExtraToolsButtons() {
    }

    /** What Scholar's tools toggle does. */
    public void setToolsVisible(boolean visible) {
        toolsVisible = visible;
        updateButtons();
    }

    /** Where Scholar shows or hides its own buttons; the stand-in has none. */
    protected void updateButtons() {
    }

    protected void appendEmptyPage() {
        pages.add("");
        bookModified = true;
    }

    /** Writes the pages into the stack; signing puts a written book with that title in the hand. */
    protected void saveChanges(boolean sign, String title) {
        bookStack.set(DataComponents.WRITABLE_BOOK_CONTENT, new WritableBookContent(pages.stream().map(Filterable::passThrough).toList()));
        if (sign && hand != null) {
            ItemStack written = new ItemStack(Items.WRITTEN_BOOK, bookStack.getCount());
            written.applyComponents(bookStack.getComponents());
            written.remove(DataComponents.WRITABLE_BOOK_CONTENT);
            written.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(title, pages.stream().map(page -> Filterable.passThrough(Component.literal(page))).toList()));
            player.setItemInHand(hand, written);
        }
        bookModified = false;
    }

    /** Declared here, as in Scholar, where add-ons inject into it. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Declared here, as in Scholar, where add-ons inject into it. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
