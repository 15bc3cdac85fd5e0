/*
 * A modal overlay that covers the parent book edit screen. It collects a chapter title and a
 * target page, then inserts a "[goto:X|Title]" line at the cursor of the left or right page text
 * box. show() builds fresh edit boxes and makes the widget visible. renderWidget and mouseClicked
 * recompute the centred panel from the parent's current size, so drawing and hit-testing share the
 * same layout numbers. While the widget is visible, every key, character and click event is
 * consumed and routed to the focused edit box. Insert (button or Enter) goes through applyInsert,
 * which writes through the mixin accessor, saves and closes; Cancel and Escape only close.
 */
package io.github.sylavan.scholarcameraaddon;

import io.github.sylavan.scholarcameraaddon.mixin.SpreadBookEditScreenAccessor;
import io.github.sylavan.scholarcameraaddon.mixin.TextBoxAccessor;
import io.github.mortuusars.scholar.book.Spread;
import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;
import io.github.mortuusars.scholar.client.gui.widget.textbox.TextBox;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class TableOfContentsWidget extends AbstractWidget {

    private final SpreadBookEditScreen parent;
    /**
     * Picks which page text box applyInsert writes to; it stays LEFT until show() sets it.
     */
    private Spread.Side side = Spread.Side.LEFT;

    /**
     * Both boxes are null until the first show(), which is why every use checks for null; close()
     * keeps them, and the next show() replaces them.
     */
    private EditBox titleInput;
    private EditBox pageInput;

    /**
     * The panel is centred with panelX = (width - 200) / 2 and panelY = (height - 135) / 2; for
     * example, a 480 by 270 screen gives panelX 140 and panelY 67.
     */
    public static final int PANEL_WIDTH = 200;
    public static final int PANEL_HEIGHT = 135;

    public TableOfContentsWidget(SpreadBookEditScreen parent) {
        // Starting at the origin with the parent's full size lets the widget draw its dimming fill
        // over the whole screen; it stays hidden and inactive until show().
        super(0, 0, parent.width, parent.height, Component.literal("Insert Table of Contents Entry"));
        this.parent = parent;
        this.visible = false;
        this.active = false;
    }

    /**
     * Resizes the widget to the parent and moves the boxes to match, so a resize after show() does
     * not leave them at stale coordinates; the offsets 20, 38 and 74 must stay equal to those used
     * in show().
     */
    private void updateInputPositions() {
        this.width = parent.width;
        this.height = parent.height;
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        // Repositioning the inputs under their labels
        if (titleInput != null) {
            titleInput.setX(panelX + 20);
            titleInput.setY(panelY + 38); // 12 px below the title label
        }
        if (pageInput != null) {
            pageInput.setX(panelX + 20);
            // 74 puts the page box 12 px below its label, which is drawn at panelY + 62.
            pageInput.setY(panelY + 74);
        }
    }

    /**
     * Each call discards any earlier input: the title starts empty with a hint, and the page
     * starts at "3".
     */
    public void show(Spread.Side side) {
        this.side = side;
        this.width = parent.width;
        this.height = parent.height;
        this.visible = true;
        this.active = true;

        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        Minecraft mc = Minecraft.getInstance();
        
        titleInput = new EditBox(mc.font, panelX + 20, panelY + 38, 140, 18, Component.literal("Titre"));
        titleInput.setMaxLength(30);
        titleInput.setValue("");
        titleInput.setHint(Component.literal("Chapitre 1"));

        pageInput = new EditBox(mc.font, panelX + 20, panelY + 74, 60, 18, Component.literal("Page cible"));
        // Three characters allow at most "999"; a negative entry such as "-5" still fits and is
        // clamped to 1 later.
        pageInput.setMaxLength(3);
        pageInput.setValue("3");

        // Exactly one box is focused, so keyPressed and charTyped start by feeding the title.
        titleInput.setFocused(true);
        pageInput.setFocused(false);
        
        // Donner le focus à ce widget dans l'écran parent
        parent.setFocused(this);
    }

    /**
     * Only hides the widget; side and the old boxes remain until the next show().
     */
    public void close() {
        this.visible = false;
        this.active = false;
    }

    /**
     * Fills are drawn in order, so each later one covers the earlier ones: dimming, panel body,
     * header band, inner border, outer 1 px ring, then labels, boxes and buttons.
     */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Recalculated on each frame to follow the parent's size
        updateInputPositions();

        Minecraft mc = Minecraft.getInstance();

        // Fond assombri en overlay modal
        guiGraphics.fill(0, 0, this.width, this.height, 0x77000000);

        // Same formula as updateInputPositions, so the drawn panel lines up with the repositioned
        // boxes.
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        // Fond du panneau
        guiGraphics.fill(panelX + 2, panelY + 2, panelX + PANEL_WIDTH - 2, panelY + PANEL_HEIGHT - 2, 0xFFEBE4D4);
        guiGraphics.fill(panelX + 3, panelY + 3, panelX + PANEL_WIDTH - 3, panelY + 23, 0xFFD8CEB9); // Bandeau titré
        
        // Bordure intérieure de la fenêtre modale
        guiGraphics.fill(panelX + 1, panelY + 1, panelX + PANEL_WIDTH - 1, panelY + 2, 0xFF5A321E);
        guiGraphics.fill(panelX + 1, panelY + PANEL_HEIGHT - 2, panelX + PANEL_WIDTH - 1, panelY + PANEL_HEIGHT - 1, 0xFF5A321E);
        guiGraphics.fill(panelX + 1, panelY + 1, panelX + 2, panelY + PANEL_HEIGHT - 1, 0xFF5A321E);
        guiGraphics.fill(panelX + PANEL_WIDTH - 2, panelY + 1, panelX + PANEL_WIDTH - 1, panelY + PANEL_HEIGHT - 1, 0xFF5A321E);
        
        // Bordure extérieure sombre
        guiGraphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, 0xFF2A150F);
        guiGraphics.fill(panelX, panelY + PANEL_HEIGHT - 1, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF2A150F);
        guiGraphics.fill(panelX, panelY, panelX + 1, panelY + PANEL_HEIGHT, 0xFF2A150F);
        guiGraphics.fill(panelX + PANEL_WIDTH - 1, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF2A150F);

        // Titre du panneau
        guiGraphics.drawCenteredString(mc.font, "Lien de Sommaire", this.width / 2, panelY + 8, 0x432B1E); // Marron

        // Libellés au-dessus de chaque champ de saisie
        guiGraphics.drawString(mc.font, "Titre du chapitre :", panelX + 20, panelY + 26, 0x5A321E, false);
        guiGraphics.drawString(mc.font, "Page cible :", panelX + 20, panelY + 62, 0x5A321E, false);

        // Rendu des EditBoxes
        if (titleInput != null) {
            titleInput.render(guiGraphics, mouseX, mouseY, partialTick);
        }
        if (pageInput != null) {
            pageInput.render(guiGraphics, mouseX, mouseY, partialTick);
        }

        // Bouton Insérer
        int btnW = 75;
        int btnH = 20;
        // This button geometry is repeated in mouseClicked and must stay identical there; with
        // panelY 67, insertY is 174 and the button covers rows 174 to 193.
        int insertX = panelX + 18;
        int insertY = panelY + PANEL_HEIGHT - 28;
        // Half-open ranges, matching the click test, so the hover highlight and the click area
        // agree pixel for pixel.
        boolean insertHovered = mouseX >= insertX && mouseX < insertX + btnW && mouseY >= insertY && mouseY < insertY + btnH;
        guiGraphics.fill(insertX, insertY, insertX + btnW, insertY + btnH, insertHovered ? 0xFFD88556 : 0xFFB8653A);
        // Biseautage du bouton
        guiGraphics.fill(insertX, insertY, insertX + btnW, insertY + 1, 0xFFE0A07B); // Bord haut clair
        guiGraphics.fill(insertX, insertY + btnH - 1, insertX + btnW, insertY + btnH, 0xFF7A3414); // Bord bas sombre
        guiGraphics.drawCenteredString(mc.font, "Insérer", insertX + btnW / 2, insertY + 6, 0xFFFFF8EE);

        // Bouton Annuler
        int cancelX = panelX + PANEL_WIDTH - 18 - btnW;
        int cancelY = insertY;
        boolean cancelHovered = mouseX >= cancelX && mouseX < cancelX + btnW && mouseY >= cancelY && mouseY < cancelY + btnH;
        guiGraphics.fill(cancelX, cancelY, cancelX + btnW, cancelY + btnH, cancelHovered ? 0xFF6A554A : 0xFF4A3830);
        // Biseautage du bouton secondaire
        guiGraphics.fill(cancelX, cancelY, cancelX + btnW, cancelY + 1, 0xFF8A756A); // Bord haut clair
        guiGraphics.fill(cancelX, cancelY + btnH - 1, cancelX + btnW, cancelY + btnH, 0xFF2A1C16); // Bord bas sombre
        guiGraphics.drawCenteredString(mc.font, "Annuler", cancelX + btnW / 2, cancelY + 6, 0xFFFFF8EE);
    }

    /**
     * Returns false only while hidden; once visible, every click is consumed, including right
     * clicks and clicks outside the panel, so none reach the screen behind. The buttons are tested
     * first, then the title zone, then the page zone.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!this.visible) return false;
        
        // Met à jour les positions avant la détection des clics
        updateInputPositions();

        if (button == 0) {
            int panelX = (this.width - PANEL_WIDTH) / 2;
            int panelY = (this.height - PANEL_HEIGHT) / 2;

            // Détection du bouton Insérer
            int btnW = 75;
            int btnH = 20;
            int insertX = panelX + 18;
            int insertY = panelY + PANEL_HEIGHT - 28;
            if (mouseX >= insertX && mouseX < insertX + btnW && mouseY >= insertY && mouseY < insertY + btnH) {
                applyInsert();
                return true;
            }

            // Détection du bouton Annuler
            int cancelX = panelX + PANEL_WIDTH - 18 - btnW;
            // Cancel reuses insertY and btnH because both buttons share one row.
            if (mouseX >= cancelX && mouseX < cancelX + btnW && mouseY >= insertY && mouseY < insertY + btnH) {
                close();
                return true;
            }

            // Clic sur la zone du champ de titre
            boolean clickedTitleLabel = mouseX >= panelX + 20 && mouseX <= panelX + PANEL_WIDTH - 20 && mouseY >= panelY + 24 && mouseY <= panelY + 56;
            // The title zone spans rows panelY + 24 to + 56, covering both label and box. Because
            // of the short-circuit ||, a hit in this zone focuses the box without calling its own
            // mouseClicked.
            if (clickedTitleLabel || (titleInput != null && titleInput.mouseClicked(mouseX, mouseY, button))) {
                if (titleInput!=null) {
                    titleInput.setFocused(true);
                }
                if (pageInput!=null) {
                    pageInput.setFocused(false);
                }
                return true;
            }
            
            // Clic sur la zone du champ de page
            boolean clickedPageLabel = mouseX >= panelX + 20 && mouseX <= panelX + PANEL_WIDTH - 20 && mouseY >= panelY + 60 && mouseY <= panelY + 94;
            // The page zone spans rows + 60 to + 94; a click on rows + 57 to + 59 falls in neither
            // zone and is simply consumed.
            if (clickedPageLabel || (pageInput != null && pageInput.mouseClicked(mouseX, mouseY, button))) {
                if (pageInput != null) {
                    pageInput.setFocused(true);
                }
                if (titleInput != null) {
                    titleInput.setFocused(false);
                }
                return true;
            }
        }
        return true;
    }

    /**
     * An empty or blank title falls back to the hint text. A page that does not parse becomes 1,
     * and a value below 1 is raised to 1. For example, "abc" gives 1, "0" gives 1, and " 12 " is
     * trimmed and gives 12.
     */
    private void applyInsert() {
        String title = titleInput != null ? titleInput.getValue().trim() : "";
        if (title.isEmpty()) {
            title = "Chapitre 1";
        }
        String pageStr = pageInput != null ? pageInput.getValue().trim() : "1";
        int targetPage = 1;
        try {
            targetPage = Math.max(1, Integer.parseInt(pageStr));
        } catch (NumberFormatException ignored) {
            // Par défaut 1
        }

        // Syntaxe : [goto:X|Titre]
        String entryText = "[goto:" + targetPage + "|" + title + "]\n";

        // The cast only succeeds because the mixin applies SpreadBookEditScreenAccessor to
        // SpreadBookEditScreen at runtime.
        SpreadBookEditScreenAccessor editScreenAccessor = (SpreadBookEditScreenAccessor) parent;
        // Any side other than RIGHT uses the left page box.
        TextBox activeTextBox = side == Spread.Side.RIGHT ? editScreenAccessor.getRightPageTextBox() : editScreenAccessor.getLeftPageTextBox();

        // If the chosen box is null, nothing is inserted or saved, but the dialog still closes.
        if (activeTextBox != null) {
            // Insertion au curseur dans l'éditeur de Scholar
            activeTextBox.getEditor().insertTextAtCursor(entryText);
            
            // After the insertion, the whole editor text goes to the box's change callback, if one
            // is set. Only then is the display cache refreshed and saveChanges invoked, with false
            // and null for its sign and title parameters.
            if (activeTextBox.onTextChanged() != null) {
                activeTextBox.onTextChanged().accept(activeTextBox.getEditor().getString());
            }
            
            // Actualisation du cache
            ((TextBoxAccessor) activeTextBox).invokeRefreshDisplayCache();
            
            // Sauvegarde immédiate des modifications
            editScreenAccessor.invokeSaveChanges(false, null);
        }

        close();
    }

    /**
     * While visible, always returns true. Escape closes, Enter or keypad Enter inserts, Tab swaps
     * focus between the two boxes, and any other key goes to the focused box. If neither box is
     * focused, Tab and other keys are swallowed with no effect.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!this.visible) return false;

        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            applyInsert();
            return true;
        }

        if (keyCode == GLFW.GLFW_KEY_TAB) {
            if (titleInput!=null && titleInput.isFocused()) {
                titleInput.setFocused(false);
                if (pageInput!=null) {
                    pageInput.setFocused(true);
                }
            } else if (pageInput != null && pageInput.isFocused()) {
                pageInput.setFocused(false);
                if (titleInput!=null) {
                    titleInput.setFocused(true);
                }
            }
            return true;
        }

        // Déléguer explicitement à la boîte focalisée
        if (titleInput != null && titleInput.isFocused()) {
            titleInput.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        if (pageInput != null && pageInput.isFocused()) {
            pageInput.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }

        return true; // Empêcher toute fuite d'input clavier
    }

    /**
     * Characters go only to the focused box; true is returned even when no box is focused, so
     * typed text never reaches the page editor behind.
     */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!this.visible) return false;
        
        // Transmettre le caractère à la boîte focalisée
        if (titleInput != null && titleInput.isFocused()) {
            titleInput.charTyped(codePoint, modifiers);
            return true;
        }
        if (pageInput != null && pageInput.isFocused()) {
            pageInput.charTyped(codePoint, modifiers);
            return true;
        }

        return true;
    }

    /**
     * Left empty, so the widget provides no narration.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
    }
}
