package de.maxhenkel.camera.items;

import net.minecraft.world.item.Item;

/** Stand-in for Camera's photo item. */
public class ImageItem extends Item {
}
