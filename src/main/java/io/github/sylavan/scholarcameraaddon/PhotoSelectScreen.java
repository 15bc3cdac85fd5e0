/*
 * Lists every camera photo in the player's inventory, both loose image items and images stored in
 * albums, as a paged grid of thumbnails over a dimmed view of the Scholar edit screen it was
 * opened from. The photo list is built once in the constructor, so items gained while the screen
 * is open do not appear. Clicking a thumbnail inserts a [camera:<uuid>] token into the page text
 * box on the given side, saves the book through the mixin accessor and returns to the parent
 * screen. Back and onClose return without changes.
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
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

public class PhotoSelectScreen extends Screen {
    private final SpreadBookEditScreen parent;
    private final Spread.Side side;
    private final int cursorPos;
    private final List<PhotoEntry> photos = new ArrayList<>();
    /**
     * Zero-based page of the grid; the arrow buttons keep it between 0 and the last page that
     * holds at least one photo.
     */
    private int page = 0;

    /**
     * Eight tiles per page: four columns by two rows.
     */
    private static final int ITEMS_PER_PAGE = 8;

    public PhotoSelectScreen(SpreadBookEditScreen parent, Spread.Side side, int cursorPos) {
        super(Component.literal("Select Photo to Import"));
        this.parent = parent;
        this.side = side;
        this.cursorPos = cursorPos;
        // Scanning in the constructor fixes the list for the life of this screen.
        scanInventory();
    }

    private void scanInventory() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        // Walks every slot that getContainerSize reports, in index order, so photos appear in
        // inventory order.
        for (int i = 0; i < mc.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = mc.player.getInventory().getItem(i);
            if (stack.getItem() instanceof ImageItem) {
                ImageData data = ImageData.fromStack(stack);
                // Stacks whose ImageData cannot be read are skipped.
                if (data != null) {
                    photos.add(new PhotoEntry(data.getId(), stack));
                }
            } else if (stack.getItem() instanceof AlbumItem) {
                ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
                if (contents != null) {
                    // Album contents come from the container component; only image items inside
                    // are listed, and each becomes its own entry.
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
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Back"), button -> onClose())
                .bounds(width / 2 - 50, height - 30, 100, 20)
                .build());
        // The arrow buttons exist only when the photos fill more than one page.
        if (photos.size() > ITEMS_PER_PAGE) {
            addRenderableWidget(Button.builder(Component.literal("<"), button -> {
                if (page > 0) page--;
            }).bounds(width / 2 - 80, height - 30, 20, 20).build());
            
            addRenderableWidget(Button.builder(Component.literal(">"), button -> {
                // With 19 photos, '>' moves from page 1 to page 2 since 16 < 19, and stops there
                // since 24 < 19 is false.
                if ((page + 1) * ITEMS_PER_PAGE < photos.size()) page++;
            }).bounds(width / 2 + 60, height - 30, 20, 20).build());
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The flag is raised only while the parent renders and is cleared in finally, so an
        // exception in the parent cannot leave it set.
        ScholarCameraAddonClient.skipBackgroundRender = true;
        try {
            parent.render(guiGraphics, mouseX, mouseY, partialTick);
        } finally {
            ScholarCameraAddonClient.skipBackgroundRender = false;
        }

        guiGraphics.fill(0, 0, width, height, 0xAA000000);
        guiGraphics.drawCenteredString(font, this.title, width / 2, 20, 0xFFFFFF);

        // Tiles start 170 pixels left of center and span four 80-pixel columns of 70-pixel tiles,
        // ending 140 pixels right of center; the rows sit at y 50 and 120.
        int startX = width / 2 - 170;
        int startY = 50;
        int colWidth = 80;
        int rowHeight = 70;

        int startIndex = page * ITEMS_PER_PAGE;
        // On the last page endIndex clips to the list size; for example, page 2 of 19 photos shows
        // indices 16 to 18.
        int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, photos.size());

        PhotoEntry hoveredPhoto = null;
        int hoveredX = 0;
        int hoveredY = 0;

        for (int i = startIndex; i < endIndex; i++) {
            int localIndex = i - startIndex;
            int col = localIndex % 4;
            int row = localIndex / 4;

            int x = startX + col * colWidth;
            int y = startY + row * rowHeight;

            PhotoEntry photo = photos.get(i);

            boolean isHovered = mouseX >= x && mouseX < x + 70 && mouseY >= y && mouseY < y + 55;
            int borderColor = isHovered ? 0xFFFFFFFF : 0xFF808080;
            guiGraphics.fill(x - 1, y - 1, x + 71, y + 56, borderColor);

            ResourceLocation location = TextureCache.instance().getImage(photo.uuid);
            // Until TextureCache returns a location a grey placeholder is drawn; render runs every
            // frame, so the image replaces it once a location is returned.
            if (location == null) {
                guiGraphics.fill(x, y, x + 70, y + 55, 0xFF303030);
                guiGraphics.drawCenteredString(font, "Loading...", x + 35, y + 23, 0x808080);
            } else {
                RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
                // Declaring the texture as 70x55 and sampling all of it stretches the whole image
                // onto the tile.
                guiGraphics.blit(location, x, y, 70, 55, 0.0F, 0.0F, 70, 55, 70, 55);
            }

            if (isHovered) {
                hoveredPhoto = photo;
                hoveredX = mouseX;
                hoveredY = mouseY;
            }
        }

        // Buttons are drawn after the tiles, and the tooltip after the buttons so it stays on top.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        if (hoveredPhoto != null) {
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.literal("Click to Insert Photo"));
            
            // The photographer line is read again from the stored stack each frame and is omitted
            // when the owner is empty.
            ImageData data = ImageData.fromStack(hoveredPhoto.stack);
            if (data != null) {
                String owner = data.getOwner();
                if (!owner.isEmpty()) {
                    tooltip.add(Component.literal("Photographer: " + owner));
                }
            }
            
            guiGraphics.renderComponentTooltip(font, tooltip, hoveredX, hoveredY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks on a tile insert a photo, using the same geometry as render; every
        // other click goes to the buttons through super.
        if (button == 0) {
            int startX = width / 2 - 170;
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
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void insertPhotoAndClose(UUID uuid) {
        SpreadBookEditScreenAccessor editScreenAccessor = (SpreadBookEditScreenAccessor) parent;
        // The side was fixed when the screen opened and chooses which page's text box gets the
        // token.
        TextBox activeTextBox = side == Spread.Side.RIGHT ? editScreenAccessor.getRightPageTextBox() : editScreenAccessor.getLeftPageTextBox();
        
        if (activeTextBox != null) {
            String insertText = "[camera:" + uuid.toString() + "]";
            
            activeTextBox.getEditor().insertTextAtCursor(insertText);
            
            if (activeTextBox.onTextChanged() != null) {
                // Notifying onTextChanged and refreshing the display cache bring the box up to
                // date with the inserted token before the book is saved.
                activeTextBox.onTextChanged().accept(activeTextBox.getEditor().getString());
            }
            ((TextBoxAccessor) activeTextBox).invokeRefreshDisplayCache();
            
            editScreenAccessor.invokeSaveChanges(false, null);
        }

        // Returns to the parent even when no text box was found.
        onClose();
    }

    @Override
    public void onClose() {
        // Closing reopens the parent edit screen rather than leaving the game with no screen open.
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Keeps the stack alongside its id so the tooltip can read the photographer from it again.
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
