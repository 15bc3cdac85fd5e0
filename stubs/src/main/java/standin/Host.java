package standin;

import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;

import de.maxhenkel.camera.ImageData;
import de.maxhenkel.camera.items.AlbumItem;
import de.maxhenkel.camera.items.ImageItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.WritableBookContent;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;

/**
 * The stand-in host's own part, as the game would do it: start single player with the mod loaded,
 * give the player things and open Scholar's editor. The start and the tests both begin here.
 */
public final class Host {
    public static final ImageItem PHOTO = new ImageItem();
    public static final AlbumItem ALBUM = new AlbumItem();
    private static boolean loaded;

    private Host() {}

    /** Loads the mod once, as the game does at its start. */
    public static synchronized void load() throws Exception {
        if (!loaded) {
            ModLoader.load(BusBuilder.builder().build(), server().getCommands());
            loaded = true;
        }
    }

    public static MinecraftServer server() {
        return Minecraft.getInstance().getSingleplayerServer();
    }

    /** A new world whose one player, an operator, is both the client's player and the server's. */
    public static LocalPlayer newGame(File gameDirectory) throws Exception {
        load();
        Minecraft minecraft = Minecraft.getInstance();
        MinecraftServer server = server();
        server.players.clear();
        server.console.clear();
        server.level = new Level();
        ServerPlayer serverPlayer = new ServerPlayer("Dev", server.level);
        serverPlayer.permissionLevel = 4;
        server.players.add(serverPlayer);
        minecraft.player = new LocalPlayer("Dev");
        minecraft.gameDirectory = gameDirectory;
        minecraft.keyboardHandler.setClipboard("");
        minecraft.setScreen(null);
        return minecraft.player;
    }

    /** Puts a stack in the player's inventory; the server holds its own copy. */
    public static ItemStack give(int slot, ItemStack stack) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player.getInventory().setItem(slot, stack);
        server().getPlayer(minecraft.player.name).getInventory().setItem(slot, stack.copy());
        return stack;
    }

    public static ItemStack writableBook(String... pages) {
        ItemStack book = new ItemStack(Items.WRITABLE_BOOK, 1);
        book.set(DataComponents.WRITABLE_BOOK_CONTENT, new WritableBookContent(Arrays.stream(pages).map(Filterable::passThrough).toList()));
        return book;
    }

    public static ItemStack photo(UUID id, String photographer) {
        ItemStack photo = new ItemStack(PHOTO, 1);
        photo.set(ImageData.COMPONENT, new ImageData(id, photographer));
        return photo;
    }

    public static ItemStack album(ItemStack... photos) {
        ItemStack album = new ItemStack(ALBUM, 1);
        album.set(DataComponents.CONTAINER, new ItemContainerContents(List.of(photos)));
        return album;
    }

    /** Stores a photo's image where the server keeps it: one colour, 96 x 72. */
    public static void storeImage(UUID id, int argb) throws IOException {
        BufferedImage image = new BufferedImage(96, 72, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 72; y++) {
            for (int x = 0; x < 96; x++) {
                image.setRGB(x, y, argb);
            }
        }
        File folder = new File(Minecraft.getInstance().gameDirectory, "camera_images");
        folder.mkdirs();
        ImageIO.write(image, "png", new File(folder, id + ".png"));
    }

    /** Opens Scholar's editor on the book in the player's main hand, as using it does. */
    public static SpreadBookEditScreen openEditor() {
        Minecraft minecraft = Minecraft.getInstance();
        SpreadBookEditScreen screen = new SpreadBookEditScreen(minecraft.player, InteractionHand.MAIN_HAND, minecraft.player.getItemInHand(InteractionHand.MAIN_HAND));
        minecraft.setScreen(screen);
        return screen;
    }

    public static File writePng(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        ImageIO.write(Minecraft.getInstance().render(), "png", file);
        return file;
    }
}
