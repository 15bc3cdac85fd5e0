package de.maxhenkel.camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Camera's TextureCache: a photo's texture, once its image is there as
 * camera_images/&lt;id&gt;.png in the game directory, where the server stores photos.
 */
public class TextureCache {
    private static final TextureCache INSTANCE = new TextureCache();

    public static TextureCache instance() {
        return INSTANCE;
    }

    /** The texture id, or null while the photo's image is not there yet. */
    public ResourceLocation getImage(UUID id) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("camera", "photos/" + id);
        if (GuiGraphics.TEXTURES.containsKey(location)) {
            return location;
        }
        File file = new File(Minecraft.getInstance().gameDirectory, "camera_images/" + id + ".png");
        if (!file.isFile()) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(file);
            GuiGraphics.TEXTURES.put(location, image);
            return location;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
