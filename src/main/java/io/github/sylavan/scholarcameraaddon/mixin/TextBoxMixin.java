package io.github.sylavan.scholarcameraaddon.mixin;

import io.github.sylavan.scholarcameraaddon.ScholarCameraAddonClient;
import io.github.mortuusars.scholar.client.gui.widget.textbox.TextBox;
import io.github.mortuusars.scholar.client.gui.widget.textbox.display.Line;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TextBox.class)
public abstract class TextBoxMixin {

    /**
     * Intercept static rendering when unfocused to replace [camera:UUID] or [camera:UUID|Caption] with photo image.
     */
    @Inject(
            method = "renderWidget",
            at = @At("HEAD"),
            cancellable = true
    )
    private void onRenderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        TextBox textBox = (TextBox) (Object) this;
        // While focused the raw text is left to the editor, so a tag can only be edited when the
        // box has focus.
        if (textBox.isFocused()) {
            return;
        }

        // The trimmed text must be exactly one tag; a tag with any text before or after it renders
        // as plain text.
        String text = textBox.getEditor().getString().toString().trim();
        if (text.startsWith("[camera:") && text.endsWith("]")) {
            // "[camera:" is 8 characters, so "[camera:abc|Hi]" gives "abc|Hi".
            String tagContent = text.substring(8, text.length() - 1);
            String uuidStr;
            String description = "";

            // Only the first pipe splits, so the caption may contain further pipes.
            int pipeIdx = tagContent.indexOf('|');
            if (pipeIdx != -1) {
                uuidStr = tagContent.substring(0, pipeIdx);
                description = tagContent.substring(pipeIdx + 1);
            } else {
                uuidStr = tagContent;
            }

            try {
                // A malformed id throws here before cancel is reached, so the original rendering
                // still runs.
                UUID uuid = UUID.fromString(uuidStr);
                ScholarCameraAddonClient.renderPhoto(guiGraphics, uuid, textBox.getX() - 4, textBox.getY() - 8, description);
                ci.cancel();
            } catch (IllegalArgumentException ignored) {
                // Not a valid UUID, render text normally
            }
        }
    }

    /**
     * Intercept standard lines rendering to replace [goto:page|title] with styled text.
     */
    @Inject(
            method = "renderLines",
            at = @At("HEAD"),
            cancellable = true
    )
    private void onRenderLines(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, List<Line> lines, int color, CallbackInfo ci) {
        TextBox textBox = (TextBox) (Object) this;

        // Build full text to see if we have any [goto:...]
        StringBuilder fullSb = new StringBuilder();
        for (Line line : lines) {
            fullSb.append(line.renderedString());
        }
        String fullText = fullSb.toString();
        // Without a goto tag the original renderLines runs untouched.
        if (!fullText.contains("[goto:")) {
            return;
        }

        // From here this method must draw every line itself, including lines with no tag.
        ci.cancel();

        Font font = textBox.getFont();
        int lineIdx = 0;
        while (lineIdx < lines.size()) {
            Line line = lines.get(lineIdx);
            String str = line.renderedString();

            if (str.contains("[goto:")) {
                // Multi-line tag format processing
                StringBuilder tagContent = new StringBuilder();
                int startLine = lineIdx;
                int endLine = lineIdx;
                int spanLength = -1;

                // Scan for closing bracket across lines. The span first ends at the ']' that closes
                // the first tag, not at one in the text before it. It grows while a later tag in it
                // is still open, up to the line that closes that tag, if any.
                for (int j = lineIdx; j < lines.size(); j++) {
                    tagContent.append(lines.get(j).renderedString());
                    boolean lastClosed = tagContent.indexOf("]", tagContent.lastIndexOf("[goto:")) != -1;
                    if (lastClosed || spanLength == -1 && tagContent.indexOf("]", tagContent.indexOf("[goto:")) != -1) {
                        endLine = j;
                        spanLength = tagContent.length();
                    }
                    if (lastClosed) {
                        break;
                    }
                }

                String combined = spanLength == -1 ? tagContent.toString() : tagContent.substring(0, spanLength);
                // "[goto:" is 6 characters, hence the +6 below.
                int startTag = combined.indexOf("[goto:");
                int endTag = combined.indexOf("]", startTag);
                if (startTag != -1 && endTag != -1) {
                    String fullReplaced = "";
                    // Each tag in the span becomes a link in turn, so a span may hold several.
                    while (startTag != -1 && endTag != -1) {
                        String beforeTag = combined.substring(0, startTag);
                        String insideTag = combined.substring(startTag + 6, endTag);
                        String afterTag = combined.substring(endTag + 1);

                        int pipe = insideTag.indexOf('|');
                        // With no pipe the page number is empty and the whole tag content becomes
                        // the title.
                        String pageNum = pipe != -1 ? insideTag.substring(0, pipe) : "";
                        String title = pipe != -1 ? insideTag.substring(pipe + 1) : insideTag;
                        // Section-sign codes set blue and underline for the title, then dark gray
                        // for the page hint, with a reset after each.
                        String formattedLink = "§9§n" + title + "§r §8(p." + pageNum + ")§r";
                        fullReplaced += beforeTag + formattedLink;
                        combined = afterTag;
                        startTag = combined.indexOf("[goto:");
                        endTag = combined.indexOf("]", startTag);
                    }
                    fullReplaced += combined;

                    // Now wrap the full replaced text instead of dumping it on a single line
                    int availableWidth = textBox.getWidth();
                    List<FormattedCharSequence> wrappedLines = font.split(Component.literal(fullReplaced), availableWidth);

                    for (int w = 0; w < wrappedLines.size(); w++) {
                        // Y comes from the first consumed line's index, not line.y(), because the
                        // wrapped count can differ from the number of lines consumed.
                        int currentY = textBox.getY() + (startLine + w) * font.lineHeight;
                        guiGraphics.drawString(font, wrappedLines.get(w), textBox.getX(), currentY, color, false);
                    }

                    // Skips every line the tag spanned so none is drawn twice.
                    lineIdx = endLine + 1;
                    continue;
                }
            }

            // Normal line render
            int drawX = textBox.getX() + line.x();
            int drawY = textBox.getY() + line.y();
            guiGraphics.drawString(font, str, drawX, drawY, color, false);
            lineIdx++;
        }
    }
}
