package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Stand-in for Minecraft's GuiGraphics: paints onto an image the size of the screen. Text is
 * drawn in a fixed block font (one 5x7 block a character, Font's advance apart) and textures
 * come from the class path at assets/namespace/textures/path, or from those registered at run
 * time in TEXTURES.
 */
public class GuiGraphics {
    public static final Map<ResourceLocation, BufferedImage> TEXTURES = new HashMap<>();
    private final BufferedImage image;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage image() {
        return image;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        for (int y = Math.min(y1, y2); y < Math.max(y1, y2); y++) {
            for (int x = Math.min(x1, x2); x < Math.max(x1, x2); x++) {
                blend(x, y, color);
            }
        }
    }

    private void blend(int x, int y, int color) {
        int alpha = color >>> 24;
        if (alpha == 0 || x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return;
        }
        int under = image.getRGB(x, y);
        int out = Math.min(255, alpha + (under >>> 24) * (255 - alpha) / 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int mixed = (((color >> shift) & 255) * alpha + ((under >> shift) & 255) * (255 - alpha)) / 255;
            out |= mixed << shift;
        }
        image.setRGB(x, y, out);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, FormattedCharSequence.of(text, 0, text.length()), x, y, color, dropShadow);
    }

    /** No shadow is drawn. A colour with no alpha byte is opaque, as in the game. */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        int ink = (color >>> 24) == 0 ? color | 0xFF000000 : color;
        int[] pen = {x};
        text.accept((index, style, c) -> {
            int styled = style.color() < 0 ? ink : (ink & 0xFF000000) | style.color();
            if (c != ' ') {
                fill(pen[0], y, pen[0] + Font.ADVANCE - 1, y + 7, styled);
            }
            if (style.underlined()) {
                fill(pen[0], y + 8, pen[0] + Font.ADVANCE, y + 9, styled);
            }
            pen[0] += Font.ADVANCE;
            return true;
        });
        return pen[0];
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Draws the region (u, v, uWidth, vHeight) of a texture laid out as textureWidth x textureHeight, scaled into (x, y, width, height). */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        draw(texture(texture), x, y, width, height, u / textureWidth, v / textureHeight, uWidth / (float) textureWidth, vHeight / (float) textureHeight);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        // The whole sprite file is stretched to the bounds, unlike the game, which reads the
        // sprite from its GUI atlas and honours any nine-slice or tile scaling in its metadata.
        draw(texture(ResourceLocation.fromNamespaceAndPath(sprite.namespace(), "gui/sprites/" + sprite.path() + ".png")), x, y, width, height, 0, 0, 1, 1);
    }

    private void draw(BufferedImage texture, int x, int y, int width, int height, float u, float v, float uSpan, float vSpan) {
        float[] tint = RenderSystem.getShaderColor();
        for (int dy = 0; dy < height; dy++) {
            for (int dx = 0; dx < width; dx++) {
                int sx = Math.min(texture.getWidth() - 1, (int) ((u + uSpan * (dx + 0.5f) / width) * texture.getWidth()));
                int sy = Math.min(texture.getHeight() - 1, (int) ((v + vSpan * (dy + 0.5f) / height) * texture.getHeight()));
                int pixel = texture.getRGB(sx, sy);
                int tinted = 0;
                for (int channel = 0; channel < 4; channel++) {
                    int shift = channel == 3 ? 24 : 16 - channel * 8;
                    tinted |= (int) (((pixel >>> shift) & 255) * tint[channel]) << shift;
                }
                blend(x + dx, y + dy, tinted);
            }
        }
    }

    private static BufferedImage texture(ResourceLocation location) {
        return TEXTURES.computeIfAbsent(location, key -> {
            String file = "assets/" + key.namespace() + "/textures/" + key.path();
            try (InputStream in = ClassLoader.getSystemResourceAsStream(file)) {
                if (in == null) {
                    // A texture missing from the class path throws here, where the game instead
                    // draws its missing-texture pattern.
                    throw new IllegalStateException("Missing texture " + file);
                }
                return ImageIO.read(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int width = lines.stream().mapToInt(line -> font.width(line.getString())).max().orElse(0);
        int left = mouseX + 12;
        int top = mouseY - 12;
        // The tooltip sits at the mouse plus (12, -12) on a plain fill with no border, and is not
        // moved back onto the screen near an edge as the game's tooltip is.
        fill(left - 3, top - 3, left + width + 3, top + lines.size() * 10 + 1, 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i).getString(), left, top + i * 10, 0xFFFFFFFF, true);
        }
    }
}
