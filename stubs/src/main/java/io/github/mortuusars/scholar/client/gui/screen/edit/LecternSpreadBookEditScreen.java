package io.github.mortuusars.scholar.client.gui.screen.edit;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Scholar's editor of a book on a lectern: the menu knows the lectern's position. */
public class LecternSpreadBookEditScreen extends SpreadBookEditScreen {
    private final Menu menu;

    public LecternSpreadBookEditScreen(Player player, ItemStack book, BlockPos lecternPos) {
        super(player, null, book);
        this.menu = new Menu(lecternPos);
    }

    public Menu getMenu() {
        return menu;
    }

    public static class Menu {
        private final BlockPos lecternPos;

        Menu(BlockPos lecternPos) {
            this.lecternPos = lecternPos;
        }

        public BlockPos getLecternPos() {
            return lecternPos;
        }
    }
}
