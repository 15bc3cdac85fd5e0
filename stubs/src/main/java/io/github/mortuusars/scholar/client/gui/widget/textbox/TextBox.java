package io.github.mortuusars.scholar.client.gui.widget.textbox;

import io.github.mortuusars.scholar.client.gui.widget.textbox.display.FormattedStringDisplayCache;
import io.github.mortuusars.scholar.client.gui.widget.textbox.display.Line;
import io.github.mortuusars.scholar.client.gui.widget.textbox.text.FormattedString;
import io.github.mortuusars.scholar.client.gui.widget.textbox.text.FormattedStringEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Scholar's TextBox: a page's text, wrapped into lines one lineHeight apart. Typing
 * inserts at the cursor while the page still fits the box.
 */
public class TextBox extends AbstractWidget {
    private final Font font;
    private final int color;
    private final FormattedStringEditor editor;
    private Consumer<FormattedString> onTextChanged = text -> {};
    private FormattedStringDisplayCache displayCache;

    public TextBox(Font font, int x, int y, int width, int height, int color) {
        super(x, y, width, height, Component.literal(""));
        this.font = font;
        this.color = color;
        this.editor = new FormattedStringEditor(FormattedStringEditor.Validator.fitInDimensions(font, width, height));
        refreshDisplayCache();
    }

    public FormattedStringEditor getEditor() {
        return editor;
    }

    public Font getFont() {
        return font;
    }

    public Consumer<FormattedString> onTextChanged() {
        return onTextChanged;
    }

    public void setOnTextChanged(Consumer<FormattedString> onTextChanged) {
        this.onTextChanged = onTextChanged;
    }

    public void setText(String text) {
        editor.setText(text);
        refreshDisplayCache();
    }

    public FormattedStringDisplayCache getDisplayCache() {
        return displayCache;
    }

    private void refreshDisplayCache() {
        String text = editor.getString().toString();
        List<Line> lines = new ArrayList<>();
        for (int[] range : font.wrap(text, width)) {
            lines.add(new Line(text.substring(range[0], range[1]), 0, lines.size() * font.lineHeight));
        }
        displayCache = new FormattedStringDisplayCache(lines);
    }

    private void textChanged() {
        onTextChanged.accept(editor.getString());
        refreshDisplayCache();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || codePoint < ' ') {
            return false;
        }
        if (editor.typeText(String.valueOf(codePoint))) {
            textChanged();
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused()) {
            return false;
        }
        switch (keyCode) {
            // Backspace
            case 259 -> {
                editor.deleteBeforeCursor();
                textChanged();
            }
            // Enter and keypad Enter
            case 257, 335 -> {
                if (editor.typeText("\n")) {
                    textChanged();
                }
            }
            // Left and right arrows
            case 263 -> editor.setCursorPos(editor.getCursorPos() - 1);
            case 262 -> editor.setCursorPos(editor.getCursorPos() + 1);
            // Ctrl+A
            case 65 -> {
                if (!Screen.hasControlDown()) {
                    return false;
                }
                editor.selectAll();
            }
            // In this stub, any key not listed here, such as Delete, Home, End, the up and down
            // arrows or the clipboard shortcuts, is left unhandled; Scholar's text box handles
            // these keys as a book editor does.
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        renderLines(guiGraphics, mouseX, mouseY, partialTick, displayCache.getLines(), color);
        if (isFocused()) {
            String text = editor.getString().toString();
            int cursor = editor.getCursorPos();
            List<int[]> ranges = font.wrap(text, width);
            int line = ranges.size() - 1;
            while (line > 0 && ranges.get(line)[0] > cursor) {
                line--;
            }
            int x = getX() + font.width(text.substring(ranges.get(line)[0], Math.max(ranges.get(line)[0], cursor)));
            int y = getY() + line * font.lineHeight;
            guiGraphics.fill(x, y - 1, x + 1, y + font.lineHeight, color | 0xFF000000);
        }
    }

    protected void renderLines(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, List<Line> lines, int color) {
        for (Line line : lines) {
            guiGraphics.drawString(font, line.renderedString(), getX() + line.x(), getY() + line.y(), color, false);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
