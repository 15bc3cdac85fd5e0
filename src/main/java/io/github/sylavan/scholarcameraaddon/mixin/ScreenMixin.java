package io.github.sylavan.scholarcameraaddon.mixin;

import io.github.sylavan.scholarcameraaddon.ScholarCameraAddonClient;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * PhotoSelectScreen sets ScholarCameraAddonClient.skipBackgroundRender while it draws the book
 * behind itself, so the book's own dimmed background is not painted over what is already there.
 */
@Mixin(Screen.class)
public abstract class ScreenMixin {

    @Inject(method = "renderBackground", at = @At("HEAD"), cancellable = true)
    private void onRenderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (ScholarCameraAddonClient.skipBackgroundRender) {
            ci.cancel();
        }
    }
}
