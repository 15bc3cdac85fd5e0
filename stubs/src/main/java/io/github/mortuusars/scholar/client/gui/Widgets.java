package io.github.mortuusars.scholar.client.gui;

import net.minecraft.client.gui.components.WidgetSprites;
import net.minecraft.resources.ResourceLocation;

/** Stand-in for Scholar's Widgets: a button's sprites named after its base sprite. */
public final class Widgets {
    private Widgets() {}

    public static WidgetSprites threeStateSprites(ResourceLocation base) {
        return new WidgetSprites(base,
            ResourceLocation.fromNamespaceAndPath(base.namespace(), base.path() + "_disabled"),
            ResourceLocation.fromNamespaceAndPath(base.namespace(), base.path() + "_highlighted"));
    }
}
