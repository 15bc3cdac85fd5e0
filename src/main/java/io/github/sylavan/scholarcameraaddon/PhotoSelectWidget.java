/*
 * Shows a full-screen overlay inside the book edit screen that lists the photo items in the
 * player's inventory, including photos stored inside albums, and inserts a reference to the chosen
 * one into a page. show() records which page side to write to, rescans the inventory into the
 * photos list, resizes to the parent and takes focus. renderWidget and mouseClicked then share the
 * photos list and the page counter, and both lay out the same grid of four columns and two rows,
 * eight tiles per page. Clicking a tile writes "[camera:<uuid>]" into the left or right page text
 * box, saves the book and hides the overlay. Back or Escape only hides it.
 */
package io.github.sylavan.scholarcameraaddon;

import com.mojang.blaze3d.systems.RenderSystem;

import de.maxhenkel.camera.ImageData;
import de.maxhenkel.camera.TextureCache;
import de.maxhenkel.camera.items.AlbumItem;
import de.maxhenkel.camera.items.ImageItem;

import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookEditScreenAccessor;
import io.github.sylavan.scholarcameraaddon.mixin.TextBoxAccessor;
import io.github.mortuusars.scholar.book.Spread;
import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;
import io.github.mortuusars.scholar.client.gui.widget.textbox.TextBox;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import org.lwjgl.glfw.GLFW;

public class PhotoSelectWidget extends AbstractWidget {
    private final SpreadBookEditScreen parent;
    /**
     * Page the chosen photo goes to; it is set by show(), so insertPhotoAndClose relies on show()
     * having run first.
     */
    private Spread.Side side;
    private int cursorPos;
    
    /**
     * Rebuilt on each show() with one entry per readable photo item, so a photo held twice appears
     * twice.
     */
    private final List<PhotoEntry> photos = new ArrayList<>();
    /**
     * Zero-based grid page; entries page*8 through page*8+7 are shown.
     */
    private int page = 0;
    private static final int ITEMS_PER_PAGE = 8;

    public PhotoSelectWidget(SpreadBookEditScreen parent) {
        // Starts hidden and inactive at the parent's current size; show() makes it visible and
        // reads the size again.
        super(0, 0, parent.width, parent.height, Component.literal("Select Photo to Import"));
        this.parent = parent;
        this.visible = false;
        this.active = false;
    }

    public void show(Spread.Side side, int cursorPos) {
        this.side = side;
        this.cursorPos = cursorPos;
        this.page = 0;
        scanInventory();
        this.visible = true;
        this.active = true;
        // Size is copied again so the dimming fill and the centred layout follow the parent if it
        // was resized after construction.
        this.width = parent.width;
        this.height = parent.height;
        // With focus here, the parent sends key and character input to this widget, and keyPressed
        // and charTyped swallow that input while the overlay is visible.
        parent.setFocused(this); 
    }

    public void close() {
        this.visible = false;
        this.active = false;
    }

    /**
     * Walks every inventory slot. A photo item adds one entry, and an album adds one entry for
     * each photo item among its non-empty contents, looking only one level deep. Stacks whose
     * ImageData can't be read are skipped, and with no player the list stays empty.
     */
    private void scanInventory() {
        photos.clear();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        for (int i = 0; i < mc.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = mc.player.getInventory().getItem(i);
            
            if (stack.getItem() instanceof ImageItem) {
                ImageData data = ImageData.fromStack(stack);
                if (data != null) {
                    photos.add(new PhotoEntry(data.getId(), stack));
                }
            } else if (stack.getItem() instanceof AlbumItem) {
                ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
                if (contents != null) {
                    for (ItemStack innerStack : contents.nonEmptyItems()) {
                        if (innerStack.getItem() instanceof ImageItem) {
                            ImageData data = ImageData.fromStack(innerStack);
                            if (data != null) {
                                photos.add(new PhotoEntry(data.getId(), innerStack));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        // A semi-transparent black fill over the whole screen dims the book behind the overlay.
        guiGraphics.fill(0, 0, this.width, this.height, 0xAA000000);
        guiGraphics.drawCenteredString(mc.font, this.getMessage(), this.width / 2, 20, 0xFFFFFF);

        // Tiles are 70 pixels wide in 80-pixel columns starting 170 pixels left of centre. With
        // width 400, startX is 30 and the fourth column spans x 270 to 340. mouseClicked repeats
        // these numbers, so both methods must change together.
        int startX = this.width / 2 - 170;
        int startY = 50;
        int colWidth = 80;
        int rowHeight = 70;
        
        // Example: page 1 with 11 photos gives startIndex 8 and endIndex 11, so three tiles are
        // drawn.
        int startIndex = page * ITEMS_PER_PAGE;
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, photos.size());
        
        PhotoEntry hoveredPhoto = null;
        int hoveredX = 0, hoveredY = 0;

        for (int i = startIndex; i < endIndex; i++) {
            int localIndex = i - startIndex;
            int col = localIndex % 4;
            int row = localIndex / 4;
            
            int x = startX + col * colWidth;
            int y = startY + row * rowHeight;
            
            PhotoEntry photo = photos.get(i);

            boolean isHovered = mouseX >= x && mouseX < x + 70 &&
                                mouseY >= y && mouseY < y + 55;
            
            int borderColor = isHovered ? 0xFFFFFFFF : 0xFF808080;
            
            // This fill is one pixel larger on each side than the tile, so the image or
            // placeholder drawn over it leaves a 1-pixel border that turns white on hover.
            guiGraphics.fill(x - 1, y - 1, x + 70 + 1, y + 55 + 1, borderColor);
            
            ResourceLocation location = TextureCache.instance().getImage(photo.uuid);
            // A null location means the cache has no texture yet, so a grey placeholder is drawn;
            // every frame asks the cache again.
            if (location == null) {
                guiGraphics.fill(x, y, x + 70, y + 55, 0xFF303030);
                guiGraphics.drawCenteredString(mc.font, "Loading...", x + 35, y + 23, 0x808080);
            } else {
                // Resets any tint left in the shader colour so the photo draws in its own colours.
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                // The whole texture is stretched into the 70 by 55 tile, because both the region
                // and the texture size are given as 70 by 55.
                guiGraphics.blit(location, x, y, 70, 55, 0.0F, 0.0F, 70, 55, 70, 55);
            }

            // Only the hovered photo and the mouse position are kept, so the tooltip is drawn
            // after the loop, on top of every tile.
            if (isHovered) {
                hoveredPhoto = photo;
                hoveredX = mouseX;
                hoveredY = mouseY;
            }
        }
        
        int backX = this.width / 2 - 50;
        int backY = this.height - 30;
        boolean backHovered = mouseX >= backX && mouseX < backX + 100 &&
                              mouseY >= backY && mouseY < backY + 20;
        guiGraphics.fill(backX, backY, backX + 100, backY + 20, backHovered ? 0xFF505050 : 0xFF3C3C3C);
        guiGraphics.drawCenteredString(mc.font, "Back", this.width / 2, backY + 6, 0xFFFFFF);
        
        // Arrows appear only with more than eight photos, and a label turns grey when there is no
        // page in that direction. For example, with 16 photos on page 1, (1+1)*8 < 16 is false, so
        // ">" is grey.
        if (photos.size() > ITEMS_PER_PAGE) {
            int prevX = this.width / 2 - 80;
            boolean prevHovered = mouseX >= prevX && mouseX < prevX + 20 &&
                                     mouseY >= backY && mouseY < backY + 20;
            guiGraphics.fill(prevX, backY, prevX + 20, backY + 20, prevHovered ? 0xFF505050 : 0xFF3C3C3C);
            guiGraphics.drawCenteredString(mc.font, "<", prevX + 10, backY + 6, page > 0 ? 0xFFFFFF : 0x808080);
            
            int nextX = this.width / 2 + 60;
            boolean nextHovered = mouseX >= nextX && mouseX < nextX + 20 &&
                                     mouseY >= backY && mouseY < backY + 20;
            guiGraphics.fill(nextX, backY, nextX + 20, backY + 20, nextHovered ? 0xFF505050 : 0xFF3C3C3C);
            guiGraphics.drawCenteredString(mc.font, ">", nextX + 10, backY + 6, 
                (page + 1) * ITEMS_PER_PAGE < photos.size() ? 0xFFFFFF : 0x808080);
        }

        if (hoveredPhoto != null) {
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.literal("Click to Insert Photo"));
            
            // Image data is read again from the stored stack to get the photographer; an empty
            // owner adds no line.
            ImageData data = ImageData.fromStack(hoveredPhoto.stack);
            if (data != null) {
                String owner = data.getOwner();
                if (!owner.isEmpty()) {
                    tooltip.add(Component.literal("Photographer: " + owner));
                }
            }
            guiGraphics.renderComponentTooltip(mc.font, tooltip, hoveredX, hoveredY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A hidden overlay lets clicks pass through. While it is visible, every click is consumed,
        // including right clicks and clicks on empty space, so the book underneath never receives
        // them.
        if (!visible) return false;

        if (button == 0) {
            int backX = this.width / 2 - 50;
            int backY = this.height - 30;
            if (mouseX >= backX && mouseX < backX + 100 &&
                mouseY >= backY && mouseY < backY + 20) {
                close();
                return true;
            }
            
            if (photos.size() > ITEMS_PER_PAGE) {
                int prevX = this.width / 2 - 80;
                if (mouseX >= prevX && mouseX < prevX + 20 &&
                    mouseY >= backY && mouseY < backY + 20) {
                    // Arrow clicks on the first or last page are still consumed but leave the page
                    // unchanged.
                    if (page > 0) page--;
                    return true;
                }
                
                int nextX = this.width / 2 + 60;
                if (mouseX >= nextX && mouseX < nextX + 20 &&
                    mouseY >= backY && mouseY < backY + 20) {
                    if ((page + 1) * ITEMS_PER_PAGE < photos.size()) page++;
                    return true;
                }
            }

            // Same grid geometry as renderWidget, so the hit areas match the drawn tiles.
            int startX = this.width / 2 - 170;
            int startY = 50;
            int colWidth = 80;
            int rowHeight = 70;
            
            int startIndex = page * ITEMS_PER_PAGE;
            int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, photos.size());
            
            for (int i = startIndex; i < endIndex; i++) {
                int localIndex = i - startIndex;
                int col = localIndex % 4;
                int row = localIndex / 4;
                
                int x = startX + col * colWidth;
                int y = startY + row * rowHeight;
                
                if (mouseX >= x && mouseX < x + 70 && mouseY >= y && mouseY < y + 55) {
                    PhotoEntry photo = photos.get(i);
                    insertPhotoAndClose(photo.uuid);
                    return true;
                }
            }
        }
        return true; 
    }

    private void insertPhotoAndClose(UUID uuid) {
        // The parent's page text boxes and its save routine are reached through mixin accessor
        // interfaces on the edit screen.
        SpreadBookEditScreenAccessor accessor = (SpreadBookEditScreenAccessor) parent;
        // Any side other than RIGHT writes to the left page.
        TextBox tb = (side == Spread.Side.RIGHT) ? accessor.getRightPageTextBox() : accessor.getLeftPageTextBox();
        
        // With no text box, nothing is inserted, but the overlay still closes.
        if (tb != null) {
            String insertText = "[camera:" + uuid.toString() + "]";
            tb.getEditor().insertTextAtCursor(insertText);
            // After the insertion, the box's change callback, if present, receives the full page
            // text; then the display cache is refreshed and the book is saved, so the new tag is
            // both shown and stored.
            if (tb.onTextChanged() != null) tb.onTextChanged().accept(tb.getEditor().getString());
            ((TextBoxAccessor)tb).invokeRefreshDisplayCache();
            accessor.invokeSaveChanges(false, null);
        }
        
        close();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible) return false;
        // Escape closes the overlay; every other key is swallowed while it is visible, so typing
        // can't edit the page behind it.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
            return true;
        }
        return true;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible) return false;
        return true;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {}
    
    /**
     * Keeps the stack alongside the id so the tooltip can read the photographer later.
     */
    private static class PhotoEntry {
        final UUID uuid;
        final ItemStack stack;
        PhotoEntry(UUID uuid, ItemStack stack) {
            this.uuid = uuid;
            this.stack = stack;
        }
    }
}
