package net.minecraft.client.gui.components;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Minecraft's WidgetSprites: a button's sprite for each state. */
public record WidgetSprites(ResourceLocation enabled, ResourceLocation disabled, ResourceLocation enabledFocused) {
    public ResourceLocation get(boolean active, boolean focused) {
        return !active ? disabled : focused ? enabledFocused : enabled;
    }
}
