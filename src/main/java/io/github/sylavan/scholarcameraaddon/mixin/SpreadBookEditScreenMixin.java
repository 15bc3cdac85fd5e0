/*
 * Adds three tool buttons to the book editor, and each opens a popup widget: a photo picker, a
 * table-of-contents entry editor or a cover color picker. While a popup is visible, key presses
 * and clicks go to it and stop there, checked in the order photo, contents, color. Typed
 * characters go to the photo or contents popup and stop only when that popup handles them.
 * Unsigned saves are throttled to one per 900 ms, and a single delayed save covers any that are
 * held back. Clicking a [goto:N|title] tag in a page text box jumps to the spread holding page N,
 * adding empty pages if needed. Ctrl+V can paste across pages, and the inventory key is kept from
 * the editor's own key handler.
 */
package io.github.sylavan.scholarcameraaddon.mixin;

import io.github.sylavan.scholarcameraaddon.BookColorSelectWidget;
import io.github.sylavan.scholarcameraaddon.MultiPagePaster;
import io.github.sylavan.scholarcameraaddon.PhotoSelectWidget;
import io.github.sylavan.scholarcameraaddon.TableOfContentsWidget;
import io.github.mortuusars.scholar.book.Spread;
import io.github.mortuusars.scholar.client.gui.Widgets;
import io.github.mortuusars.scholar.client.gui.screen.SpreadBookScreen;
import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;
import io.github.mortuusars.scholar.client.gui.widget.textbox.TextBox;
import io.github.mortuusars.scholar.client.gui.widget.textbox.display.FormattedStringDisplayCache;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Merged into SpreadBookEditScreen. Extending SpreadBookScreen gives the code access to inherited
 * members such as leftPos, font, setSpread and addRenderableWidget.
 */
@Mixin(SpreadBookEditScreen.class)
public abstract class SpreadBookEditScreenMixin extends SpreadBookScreen {

    /**
     * Three tool buttons and three popups. All are created in onCreateExtraToolsButtons and stay
     * null until it runs, which is why every handler below checks them for null.
     */
    @Unique private ImageButton scholarCameraAddon$importImageButton;
    @Unique private ImageButton scholarCameraAddon$tableOfContentsButton;
    @Unique private ImageButton scholarCameraAddon$dyeCoverButton;
    @Unique private PhotoSelectWidget scholarCameraAddon$photoSelectWidget;
    @Unique private TableOfContentsWidget scholarCameraAddon$tocWidget;
    @Unique private BookColorSelectWidget scholarCameraAddon$colorWidget;
    /**
     * Time in epoch milliseconds of the last unsigned save let through. Starting at 0 means the
     * first unsigned save always passes the 900 ms check.
     */
    @Unique private long scholarCameraAddon$lastSavePacketTime = 0;
    /** Whether a held-back unsigned save is already waiting to be sent. */
    @Unique private boolean scholarCameraAddon$savePending;

    /**
     * Needed only so the class compiles against the superclass constructor.
     */
    public SpreadBookEditScreenMixin(int bookColor) {
        super(bookColor);
    }

    /**
     * Runs after the screen has built its own extra tool buttons, so these widgets are added last.
     */
    @Inject(method = "createExtraToolsButtons", at = @At("TAIL"))
    private void onCreateExtraToolsButtons(CallbackInfo ci) {
        SpreadBookEditScreen screen = (SpreadBookEditScreen) (Object) this;
        WidgetSprites cameraSprites = Widgets.threeStateSprites(ResourceLocation.fromNamespaceAndPath("scholar_camera_addon", "book/import_image_button"));
        WidgetSprites tocSprites = Widgets.threeStateSprites(ResourceLocation.fromNamespaceAndPath("scholar_camera_addon", "book/table_of_contents_button"));
        WidgetSprites dyeSprites = Widgets.threeStateSprites(ResourceLocation.fromNamespaceAndPath("scholar_camera_addon", "book/dye_cover_button"));

        // Widget addition order determines rendering order (later = more on top)
        scholarCameraAddon$photoSelectWidget = new PhotoSelectWidget(screen);
        addRenderableWidget(scholarCameraAddon$photoSelectWidget);

        scholarCameraAddon$tocWidget = new TableOfContentsWidget(screen);
        addRenderableWidget(scholarCameraAddon$tocWidget);

        scholarCameraAddon$colorWidget = new BookColorSelectWidget(screen);
        addRenderableWidget(scholarCameraAddon$colorWidget);

        // The three buttons form a column at leftPos + 297, spaced 25 pixels apart (y offsets 69,
        // 94 and 119), each 18 by 18 pixels.
        scholarCameraAddon$importImageButton = new ImageButton(
            leftPos + 297, topPos + 69, 18, 18, cameraSprites,
            b -> {
                SpreadBookEditScreenAccessor acc = (SpreadBookEditScreenAccessor) this;
                // The right page counts as the target only if its text box has focus. In every
                // other case, including when neither box has focus, the left page and its cursor
                // are used.
                Spread.Side side = acc.getRightPageTextBox().isFocused() ? Spread.Side.RIGHT : Spread.Side.LEFT;
                int cursorPos = acc.getRightPageTextBox().isFocused() ? acc.getRightPageTextBox().getEditor().getCursorPos() : acc.getLeftPageTextBox().getEditor().getCursorPos();
                // The popup receives the side and the cursor index, so the photo tag can be
                // inserted where the user was typing.
                scholarCameraAddon$photoSelectWidget.show(side, cursorPos);
            },
            Component.literal("Importer une photo")
        );
        scholarCameraAddon$importImageButton.setTooltip(Tooltip.create(Component.literal("Importer une Photo (Camera Mod)")));
        addRenderableWidget(scholarCameraAddon$importImageButton);

        scholarCameraAddon$tableOfContentsButton = new ImageButton(
            leftPos + 297, topPos + 94, 18, 18, tocSprites,
            b -> {
                SpreadBookEditScreenAccessor acc = (SpreadBookEditScreenAccessor) this;
                Spread.Side side = acc.getRightPageTextBox().isFocused() ? Spread.Side.RIGHT : Spread.Side.LEFT;
                scholarCameraAddon$tocWidget.show(side);
            },
            Component.literal("Sommaire")
        );
        scholarCameraAddon$tableOfContentsButton.setTooltip(Tooltip.create(Component.literal("Ajouter une entrée de Sommaire cliquable")));
        addRenderableWidget(scholarCameraAddon$tableOfContentsButton);

        scholarCameraAddon$dyeCoverButton = new ImageButton(
            leftPos + 297, topPos + 119, 18, 18, dyeSprites,
            b -> scholarCameraAddon$colorWidget.show(),
            Component.literal("Couleur")
        );
        scholarCameraAddon$dyeCoverButton.setTooltip(Tooltip.create(Component.literal("Teindre la couverture (compatible bibliothèque sculptée)")));
        addRenderableWidget(scholarCameraAddon$dyeCoverButton);
    }

    /**
     * Keeps the added buttons in step with the screen's tools visibility each time the screen
     * updates its own buttons. The null checks cover a call made before the buttons exist.
     */
    @Inject(method = "updateButtons", at = @At("TAIL"))
    private void onUpdateButtons(CallbackInfo ci) {
        boolean visible = isToolsVisible();
        if (scholarCameraAddon$importImageButton != null) scholarCameraAddon$importImageButton.visible = visible;
        if (scholarCameraAddon$tableOfContentsButton != null) scholarCameraAddon$tableOfContentsButton.visible = visible;
        if (scholarCameraAddon$dyeCoverButton != null) scholarCameraAddon$dyeCoverButton.visible = visible;
    }

    /**
     * Injected at HEAD so the whole original save can be cancelled before it does anything.
     */
    @Inject(method = "saveChanges", at = @At("HEAD"), cancellable = true)
    private void onSaveChanges(boolean sign, String title, CallbackInfo ci) {
        // Signing saves are never throttled. Example: with unsigned saves at 1000, 1500 and 2000
        // ms, the second is held back and sent at 1900, so the third is held back too.
        if (!sign) {
            long now = System.currentTimeMillis();
            // Limiter les sauvegardes sans signature à une toutes les 900 ms
            if (now - scholarCameraAddon$lastSavePacketTime < 900) {
                // Cancelling at HEAD skips the whole original save. It is sent on the game's thread
                // once the 900 ms are over, even if the screen has closed by then, so that the last
                // edits are not lost.
                if (!scholarCameraAddon$savePending) {
                    scholarCameraAddon$savePending = true;
                    // The delay is what remains of the 900 ms window. With the last save at 1000
                    // and a new one at 1500, it waits 400 ms and runs at 1900. By then the elapsed
                    // time is exactly 900, so the re-entered check lets that save through and
                    // records 1900.
                    CompletableFuture.delayedExecutor(900 - (now - scholarCameraAddon$lastSavePacketTime), TimeUnit.MILLISECONDS, Minecraft.getInstance()).execute(() -> {
                        // The flag is cleared before the save is invoked, so a later save that
                        // falls inside the new window can schedule its own delayed send.
                        scholarCameraAddon$savePending = false;
                        ((SpreadBookEditScreenAccessor) this).invokeSaveChanges(false, null);
                    });
                }
                ci.cancel();
                return;
            }
            // The timestamp advances only when a save is actually let through. Saves that are held
            // back never push the window forward.
            scholarCameraAddon$lastSavePacketTime = now;
        }
    }

    /**
     * Injected at HEAD. Setting a return value cancels the original keyPressed, so a visible popup
     * consumes every key even if the popup itself ignores it.
     */
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void onKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        if (scholarCameraAddon$photoSelectWidget != null && scholarCameraAddon$photoSelectWidget.visible) {
            scholarCameraAddon$photoSelectWidget.keyPressed(keyCode, scanCode, modifiers);
            cir.setReturnValue(true);
            return;
        }
        if (scholarCameraAddon$tocWidget != null && scholarCameraAddon$tocWidget.visible) {
            scholarCameraAddon$tocWidget.keyPressed(keyCode, scanCode, modifiers);
            cir.setReturnValue(true);
            return;
        }
        if (scholarCameraAddon$colorWidget != null && scholarCameraAddon$colorWidget.visible) {
            scholarCameraAddon$colorWidget.keyPressed(keyCode, scanCode, modifiers);
            cir.setReturnValue(true);
            return;
        }
        // Ctrl+V without Alt tries a multi-page paste, and Shift inverts the flag passed to the
        // paster. If pasteMultiPage returns false, nothing is cancelled and the normal single-box
        // paste runs.
        if (keyCode == GLFW.GLFW_KEY_V && hasControlDown() && !hasAltDown()) {
            SpreadBookEditScreen screen = (SpreadBookEditScreen) (Object) this;
            if (MultiPagePaster.pasteMultiPage(screen, !hasShiftDown())) {
                cir.setReturnValue(true);
                return;
            }
        }
        
        Minecraft mc = Minecraft.getInstance();
        // The inventory key is typed into whichever page box has focus, and that box's result is
        // returned. With no box focused, the key is reported as handled, so the original handler
        // never acts on it.
        if (mc.options.keyInventory.matches(keyCode, scanCode)) {
             // A focused text box receives the key as normal input
             SpreadBookEditScreenAccessor accessor = (SpreadBookEditScreenAccessor) this;
             if (accessor.getLeftPageTextBox() != null && accessor.getLeftPageTextBox().isFocused()) {
                 cir.setReturnValue(accessor.getLeftPageTextBox().keyPressed(keyCode, scanCode, modifiers));
                 return;
             }
             if (accessor.getRightPageTextBox() != null && accessor.getRightPageTextBox().isFocused()) {
                 cir.setReturnValue(accessor.getRightPageTextBox().keyPressed(keyCode, scanCode, modifiers));
                 return;
             }
             cir.setReturnValue(true); // Swallow inventory key
             return;
        }
    }

    /**
     * A visible popup takes every click, even one outside its bounds. Otherwise only left clicks
     * (button 0) are checked for [goto:] tags.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (scholarCameraAddon$photoSelectWidget != null && scholarCameraAddon$photoSelectWidget.visible) {
            scholarCameraAddon$photoSelectWidget.mouseClicked(mouseX, mouseY, button);
            cir.setReturnValue(true);
            return;
        }
        if (scholarCameraAddon$tocWidget != null && scholarCameraAddon$tocWidget.visible) {
            scholarCameraAddon$tocWidget.mouseClicked(mouseX, mouseY, button);
            cir.setReturnValue(true);
            return;
        }
        if (scholarCameraAddon$colorWidget != null && scholarCameraAddon$colorWidget.visible) {
            scholarCameraAddon$colorWidget.mouseClicked(mouseX, mouseY, button);
            cir.setReturnValue(true);
            return;
        }
        if (button == 0) {
            SpreadBookEditScreenAccessor accessor = (SpreadBookEditScreenAccessor) this;
            TextBox targetBox = null;
            // The left box wins if both boxes report the mouse over them. A click over neither box
            // leaves the original handler to run.
            if (accessor.getLeftPageTextBox() != null && accessor.getLeftPageTextBox().isMouseOver(mouseX, mouseY)) {
                targetBox = accessor.getLeftPageTextBox();
            } else if (accessor.getRightPageTextBox() != null && accessor.getRightPageTextBox().isMouseOver(mouseX, mouseY)) {
                targetBox = accessor.getRightPageTextBox();
            }

            if (targetBox != null) {
                double relY = mouseY - targetBox.getY();
                int clickedLineIdx = (int)(relY / this.font.lineHeight);

                FormattedStringDisplayCache cache = targetBox.getDisplayCache();

                if (cache != null && clickedLineIdx >= 0 && clickedLineIdx < cache.getLines().size()) {
                    // Walk back to the line where a wrapped [goto:...] tag starts
                    int startLine = clickedLineIdx;
                    while (startLine > 0) {
                        if (cache.getLines().get(startLine).renderedString().contains("[goto:")) break;
                        if (cache.getLines().get(startLine - 1).renderedString().contains("]")) break;
                        startLine--;
                    }

                    // If no opening tag was found going back, the search falls back to the clicked
                    // line alone.
                    if (!cache.getLines().get(startLine).renderedString().contains("[goto:")) startLine = clickedLineIdx;

                    StringBuilder tagBuilder = new StringBuilder();
                    // Lines are joined until a ']' closes the tag that the first line opens, which
                    // rebuilds a tag that wrapping split across lines. A line that opens no tag is
                    // read alone, so a tag on a later line is not followed.
                    for (int j = startLine; j < cache.getLines().size(); j++) {
                        tagBuilder.append(cache.getLines().get(j).renderedString());
                        int open = tagBuilder.indexOf("[goto:");
                        if (open == -1 || tagBuilder.indexOf("]", open) != -1) break;
                    }
                    String fullTag = tagBuilder.toString();
                    int startTag = fullTag.indexOf("[goto:");
                    int endTag = fullTag.indexOf("]", startTag);
                    
                    if (startTag != -1 && endTag != -1) {
                        // Skips the 6 characters of "[goto:". With "[goto:5|Intro]", inner is
                        // "5|Intro" and the page text is "5". Without a pipe, the whole inner text
                        // must parse as the page number.
                        String inner = fullTag.substring(startTag + 6, endTag);
                        int pipe = inner.indexOf('|');
                        String pageNumStr = pipe != -1 ? inner.substring(0, pipe) : inner;
                        try {
                            // Page numbers in tags are 1-based, and pages are 0-based with two per
                            // spread. "5" gives page 4 and spread 2. "0" gives page -1, which the
                            // max clamps to spread 0.
                            int targetPage = Integer.parseInt(pageNumStr.trim()) - 1;
                            int targetSpread = Math.max(0, targetPage / 2);
                            // Empty pages are appended until the target page exists, but the book
                            // is never grown past 100 pages this way.
                            while (accessor.getPages().size() <= targetPage && accessor.getPages().size() < 100) {
                                accessor.invokeAppendEmptyPage();
                            }
                            // The click is consumed only when the spread actually changes. If
                            // setSpread returns false, or the number does not parse, the original
                            // mouseClicked handles the click.
                            if (setSpread(targetSpread)) {
                                accessor.invokeSetTextBoxes(true);
                                playPageTurnSound(1.0f);
                                cir.setReturnValue(true);
                            }
                        } catch (NumberFormatException ignored) {}
                    }
                }
            }
        }
    }

    /**
     * Overrides charTyped instead of injecting. The color popup gets no typed characters, and a
     * character a popup does not handle falls through to the normal text input.
     */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (scholarCameraAddon$photoSelectWidget != null && scholarCameraAddon$photoSelectWidget.visible) {
            if (scholarCameraAddon$photoSelectWidget.charTyped(codePoint, modifiers)) return true;
        }
        if (scholarCameraAddon$tocWidget != null && scholarCameraAddon$tocWidget.visible) {
            if (scholarCameraAddon$tocWidget.charTyped(codePoint, modifiers)) return true;
        }
        return super.charTyped(codePoint, modifiers);
    }
}
