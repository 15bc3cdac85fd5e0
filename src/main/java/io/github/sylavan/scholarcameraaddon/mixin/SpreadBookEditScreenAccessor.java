/*
 * Mixin accessor and invoker interface that gives code outside SpreadBookEditScreen access to its
 * private text boxes, page list, book stack and modified flag, and to its save and page-setup
 * methods. TableOfContentsWidget casts the screen to this interface.
 */
package io.github.sylavan.scholarcameraaddon.mixin;

import io.github.mortuusars.scholar.client.gui.screen.edit.SpreadBookEditScreen;
import io.github.mortuusars.scholar.client.gui.widget.textbox.TextBox;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Each string in the annotations must match the target member's name exactly.
 */
@Mixin(SpreadBookEditScreen.class)
public interface SpreadBookEditScreenAccessor {
    @Accessor("leftPageTextBox")
    TextBox getLeftPageTextBox();

    @Accessor("rightPageTextBox")
    TextBox getRightPageTextBox();

    @Accessor("pages")
    List<String> getPages();

    @Accessor("bookStack")
    ItemStack getBookStack();

    @Accessor("bookModified")
    void setBookModified(boolean bookModified);

    @Accessor("bookModified")
    boolean isBookModified();

    /**
     * The parameter list must match the target saveChanges method; the widget passes false and
     * null.
     */
    @Invoker("saveChanges")
    void invokeSaveChanges(boolean sign, String title);

    @Invoker("setTextBoxes")
    void invokeSetTextBoxes(boolean b);

    @Invoker("appendEmptyPage")
    void invokeAppendEmptyPage();
}
