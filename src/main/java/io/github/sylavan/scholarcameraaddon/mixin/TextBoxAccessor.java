/*
 * Lets other code force a text box to rebuild its display cache by calling refreshDisplayCache
 * through a cast.
 */
package io.github.sylavan.scholarcameraaddon.mixin;

import io.github.mortuusars.scholar.client.gui.widget.textbox.TextBox;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(TextBox.class)
public interface TextBoxAccessor {

    @Invoker("refreshDisplayCache")
    void invokeRefreshDisplayCache();

}
