/*
 * Changes how a read-only book draws and handles its pages. A page whose trimmed text is exactly
 * one [camera:uuid|description] tag is drawn as a photo in place of its text. A page containing
 * [goto:...] tags is drawn line by line, with each tag line shown as a blue underlined title
 * followed by its page number. The click handler rebuilds that same line layout to find which
 * entry was clicked and turns to its page. The inventory key is swallowed so it cannot act on this
 * screen.
 */
package io.github.sylavan.scholarcameraaddon.mixin;

import io.github.sylavan.scholarcameraaddon.ScholarCameraAddonClient;
import io.github.mortuusars.scholar.client.gui.screen.SpreadBookScreen;
import io.github.mortuusars.scholar.client.gui.screen.view.BookViewAccess;
import io.github.mortuusars.scholar.client.gui.screen.view.SpreadBookViewScreen;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SpreadBookViewScreen.class)
public abstract class SpreadBookViewScreenMixin extends SpreadBookScreen {

    /**
     * The viewed book's pages, used here for the page count and for each page's raw, unformatted
     * text.
     */
    @Shadow protected BookViewAccess bookAccess;

    public SpreadBookViewScreenMixin(int bookColor) {
        super(bookColor);
    }

    @Inject(method = "renderPageContents", at = @At("HEAD"), cancellable = true)
    private void onRenderPageContents(GuiGraphics guiGraphics, List<FormattedCharSequence> lines, int x, int y, CallbackInfo ci) {
        if (this.bookAccess == null) return;

        // Pages are told apart by their x position. The click handler places the left page at
        // leftPos + 22 and the right page at leftPos + 159, so any x beyond leftPos + 100 counts
        // as the right page.
        boolean isRightPage = x > leftPos + 100;
        // Example: on spread 3 the left page is index 6 and the right page is index 7.
        int pageIndex = currentSpread * 2 + (isRightPage ? 1 : 0);

        if (pageIndex >= 0 && pageIndex < bookAccess.getPageCount()) {
            FormattedText rawText = this.bookAccess.getPageRaw(pageIndex);
            if (rawText != null) {
                String plainText = rawText.getString().trim();

                // Support des photos
                if (plainText.startsWith("[camera:") && plainText.endsWith("]")) {
                    // Removes the 8-character "[camera:" prefix and the closing "]". If the text
                    // before the pipe is not a valid UUID, the exception is ignored and the page
                    // goes on to the contents check and then normal rendering.
                    String tagContent = plainText.substring(8, plainText.length() - 1);
                    String uuidStr = tagContent;
                    String description = "";
                    int pipeIdx = tagContent.indexOf('|');
                    if (pipeIdx != -1) {
                        uuidStr = tagContent.substring(0, pipeIdx);
                        description = tagContent.substring(pipeIdx + 1);
                    }
                    try {
                        UUID uuid = UUID.fromString(uuidStr);
                        ScholarCameraAddonClient.renderPhoto(guiGraphics, uuid, x, y, description);
                        ci.cancel();
                        return;
                    } catch (IllegalArgumentException ignored) {
                    }
                }

                // Support du Sommaire
                if (plainText.contains("[goto:")) {
                    // Cancelling here means any page that contains "[goto:" anywhere is drawn
                    // entirely by this loop, never by the original renderer.
                    ci.cancel();
                    String fullContent = rawText.getString();
                    String[] rawParagraphs = fullContent.split("\n");

                    int curLine = 0;
                    // Caps drawing to the 128-pixel content height. With a 9-pixel line height
                    // that is 14 lines.
                    int maxLines = 128 / this.font.lineHeight;

                    for (String paragraph : rawParagraphs) {
                        if (curLine >= maxLines) break;
                        String trimmed = paragraph.trim();
                            // A paragraph counts as an entry only if it begins with the tag after
                            // trimming. Any text after the first "]" on that paragraph is not
                            // drawn.
                            if (trimmed.startsWith("[goto:") && trimmed.contains("]")) {
                                int endTag = trimmed.indexOf("]");
                                String inner = trimmed.substring(6, endTag);
                                int pipe = inner.indexOf('|');
                                // Without a pipe, the whole inner text becomes the title and the
                                // page number is empty, so it shows as "(p.)".
                                String pageNum = pipe != -1 ? inner.substring(0, pipe) : "";
                                String title = pipe != -1 ? inner.substring(pipe + 1) : inner;
                                // This display string and the 114-pixel wrap width must match the
                                // click handler exactly, or clicks would map to the wrong lines.
                                String display = ChatFormatting.BLUE + "" + ChatFormatting.UNDERLINE + title + ChatFormatting.RESET + " " + ChatFormatting.DARK_GRAY + "(p." + pageNum + ")" + ChatFormatting.RESET;
                                List<FormattedCharSequence> splitLines = this.font.split(Component.literal(display), 114);
                            for (FormattedCharSequence sc : splitLines) {
                                if (curLine >= maxLines) break;
                                guiGraphics.drawString(this.font, sc, x, y + curLine * this.font.lineHeight, this.textColor, false);
                                curLine++;
                            }
                        } else {
                            // Ordinary paragraphs are wrapped untrimmed at the same width, so they
                            // take the same number of lines the click handler counts for them.
                            List<FormattedCharSequence> splitLines = this.font.split(Component.literal(paragraph), 114);
                            for (FormattedCharSequence sc : splitLines) {
                                if (curLine >= maxLines) break;
                                guiGraphics.drawString(this.font, sc, x, y + curLine * this.font.lineHeight, this.textColor, false);
                                curLine++;
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // Only left clicks inside the 128-pixel-high text area over either 114-pixel-wide page are
        // examined. Every other click goes to the original handler.
        if (button != 0 || this.bookAccess == null) return;
        int contentY = this.topPos + 21;
        int contentW = 114;
        if (mouseY < contentY || mouseY >= contentY + 128) return;

        boolean isOverLeftPage = mouseX >= leftPos + 22 && mouseX < leftPos + 22 + contentW;
        boolean isOverRightPage = mouseX >= leftPos + 159 && mouseX < leftPos + 159 + contentW;

        if (!isOverLeftPage && !isOverRightPage) return;

        int pageIndex = currentSpread * 2 + (isOverRightPage ? 1 : 0);
        if (pageIndex < 0 || pageIndex >= bookAccess.getPageCount()) return;

        FormattedText rawText = this.bookAccess.getPageRaw(pageIndex);
        if (rawText == null) return;

        String content = rawText.getString();
        double relY = mouseY - contentY;
        // The clicked row comes from the pixel offset below the content top. For example, a
        // 30-pixel offset with a 9-pixel line height gives row 3.
        int clickedLineIdx = (int)(relY / this.font.lineHeight);

        String[] rawParagraphs = content.split("\n");
        int curLine = 0;

        // Replays the layout of renderPageContents to find the clicked entry
        for (String paragraph : rawParagraphs) {
            String trimmed = paragraph.trim();
            // This default is overwritten in both branches below. Each paragraph adds the number
            // of wrapped lines it occupies on screen.
            int lineCount = 1;
            if (trimmed.startsWith("[goto:") && trimmed.contains("]")) {
                int endTag = trimmed.indexOf("]");
                String inner = trimmed.substring(6, endTag);
                int pipe = inner.indexOf('|');
                String pageNum = pipe != -1 ? inner.substring(0, pipe) : "";
                String title = pipe != -1 ? inner.substring(pipe + 1) : inner;

                String display = ChatFormatting.BLUE + "" + ChatFormatting.UNDERLINE + title + ChatFormatting.RESET + " " + ChatFormatting.DARK_GRAY + "(p." + pageNum + ")" + ChatFormatting.RESET;
                List<FormattedCharSequence> splitLines = this.font.split(Component.literal(display), 114);
                // An entry always occupies at least one line, so its click range is never empty.
                lineCount = Math.max(1, splitLines.size());

                if (clickedLineIdx >= curLine && clickedLineIdx < curLine + lineCount) {
                    try {
                        // The tag number is 1-based and setPage takes a 0-based index, so "5"
                        // opens page index 4. An entry with no page number fails to parse and the
                        // click falls through.
                        int targetPage = Integer.parseInt(pageNum.trim()) - 1;
                            // The click is consumed only if the page actually changes. Otherwise
                            // the loop continues and may match nothing.
                            if (setPage(targetPage)) {
                                playPageTurnSound();
                            cir.setReturnValue(true);
                            return;
                        }
                    } catch (NumberFormatException ignored) {}
                }
            } else {
                List<FormattedCharSequence> splitLines = this.font.split(Component.literal(paragraph), 114);
                // As drawn: a blank paragraph wraps into no line, so it takes none.
                lineCount = splitLines.size();
            }
            curLine += lineCount;
        }
    }

    /**
     * Reporting the inventory key as handled at HEAD cancels the screen's own keyPressed for that
     * key.
     */
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void onKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.keyInventory.matches(keyCode, scanCode)) {
            cir.setReturnValue(true); // Swallow inventory key to prevent accidental closing
            return;
        }
    }
}
