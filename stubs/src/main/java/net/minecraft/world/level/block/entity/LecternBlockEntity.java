package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's LecternBlockEntity: the book on the lectern. */
public class LecternBlockEntity extends BlockEntity {
    private ItemStack book = ItemStack.EMPTY;

    public LecternBlockEntity(BlockPos pos) {
        super(pos);
    }

    public ItemStack getBook() {
        return book;
    }

    /**
     * Unlike the game's, no page reset or setChanged.
     */
    public void setBook(ItemStack book) {
        this.book = book;
    }
}
