/*
 * Client-side helpers for the book screens. One opens the photo picker over a book edit screen,
 * one flattens styled text to a plain string, and one draws a framed photo with an optional
 * caption at a given position.
 */
package io.github.sylavan.scholarcameraaddon;

import com.mojang.blaze3d.systems.RenderSystem;

import de.maxhenkel.camera.TextureCache;

import io.github.mortuusars.scholar.book.Spread;
import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.bus.api.IEventBus;

public class ScholarCameraAddonClient {
    public static boolean skipBackgroundRender = false;

    public static void init(IEventBus modEventBus) {
    }
    
    public static void openPhotoSelectScreen(SpreadBookEditScreen parent, Spread.Side side, int cursorPos) {
        // Replaces whatever screen is open with a new picker built from the given edit screen,
        // page side and cursor position.
        Minecraft.getInstance().setScreen(new PhotoSelectScreen(parent, side, cursorPos));
    }
    
    /**
     * Converts formatted text to plain text
     */
    public static String getPlainText(FormattedCharSequence sequence) {
        StringBuilder builder = new StringBuilder();
        // Appends each code point in order and drops all style; returning true keeps the visit
        // going to the end of the sequence.
        sequence.accept((index, style, codepoint) -> {
            builder.appendCodePoint(codepoint);
            return true;
        });
        return builder.toString();
    }

    /**
     * Custom renderer for photos
     */
    public static void renderPhoto(GuiGraphics guiGraphics, UUID uuid, int x, int y, String description) {
        // Layout for x=0, y=0: the frame covers 4..110 by 8..108, the photo covers 9..105 by
        // 13..85, and the caption starts at y 88, three pixels below the photo.
        ResourceLocation location = TextureCache.instance().getImage(uuid);

        // Dimensions
        int frameX = x + 4;
        int frameY = y + 8;
        int frameWidth = 106;
        int frameHeight = 100; 
        
        // Frame render
        guiGraphics.fill(frameX, frameY, frameX + frameWidth, frameY + frameHeight, 0xFFF0F0F0);
        // Four one-pixel strips along the top, bottom, left and right edges form a darker border
        // over the light fill.
        guiGraphics.fill(frameX, frameY, frameX + frameWidth, frameY + 1, 0xFFD0D0D0);
        guiGraphics.fill(frameX, frameY + frameHeight - 1, frameX + frameWidth, frameY + frameHeight, 0xFFD0D0D0);
        guiGraphics.fill(frameX, frameY, frameX + 1, frameY + frameHeight, 0xFFD0D0D0);
        guiGraphics.fill(frameX + frameWidth - 1, frameY, frameX + frameWidth, frameY + frameHeight, 0xFFD0D0D0);

        // Image render
        int photoX = frameX + 5;
        int photoY = frameY + 5;
        int photoWidth = 96;
        int photoHeight = 72;
        
        Font font = Minecraft.getInstance().font;

        // Until the cache has the image, a dark box with centred grey "Loading..." text takes its
        // place.
        if (location == null) {
            guiGraphics.fill(photoX, photoY, photoX + photoWidth, photoY + photoHeight, 0xFF303030);
            String loadingText = "Loading...";
            guiGraphics.drawString(font, loadingText, 
                photoX + (photoWidth - font.width(loadingText)) / 2, 
                photoY + (photoHeight - font.lineHeight) / 2, 
                0xFF808080, false);
        } else {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            // The whole texture is scaled into 96 by 72 pixels.
            guiGraphics.blit(location, photoX, photoY, photoWidth, photoHeight, 0.0F, 0.0F, photoWidth, photoHeight, photoWidth, photoHeight);
        }
        
        // Description render
        if (description != null && !description.isEmpty()) {
            // The caption wraps at 96 pixels, the frame width less 10. Only the first two lines
            // are drawn, each centred in the frame, and any further text is dropped.
            List<FormattedCharSequence> descLines = font.split(
                Component.literal(description), 
                frameWidth - 10
            );
            
            int currentY = frameY + 80;
            for (int k = 0; k < Math.min(descLines.size(), 2); k++) {
                FormattedCharSequence descLine = descLines.get(k);
                int lineW = font.width(descLine);
                int lineX = frameX + (frameWidth - lineW) / 2;
                guiGraphics.drawString(font, descLine, lineX, currentY, 0xFF404040, false);
                currentY += font.lineHeight;
            }
        }
    }
}
