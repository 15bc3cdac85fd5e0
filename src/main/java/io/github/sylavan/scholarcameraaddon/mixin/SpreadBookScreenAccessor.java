/*
 * Exposes the book screen's current spread index, and lets its book color be both read and
 * written.
 */
package io.github.sylavan.scholarcameraaddon.mixin;

import io.github.mortuusars.scholar.client.gui.screen.SpreadBookScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SpreadBookScreen.class)
public interface SpreadBookScreenAccessor {

    @Accessor("currentSpread")
    int getCurrentSpread();

    @Accessor("bookColor")
    int getBookColor();

    @Accessor("bookColor")
    void setBookColor(int bookColor);
}
