package io.github.mortuusars.scholar.client.gui.screen.view;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.component.WrittenBookContent;

/** Stand-in for Scholar's BookViewAccess: the pages of the written book being read. */
public class BookViewAccess {
    private final WrittenBookContent content;

    public BookViewAccess(WrittenBookContent content) {
        this.content = content;
    }

    public int getPageCount() {
        return content == null ? 0 : content.pages().size();
    }

    public FormattedText getPageRaw(int page) {
        return content.pages().get(page).raw();
    }
}
