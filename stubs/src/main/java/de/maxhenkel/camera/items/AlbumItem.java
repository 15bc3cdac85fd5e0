package de.maxhenkel.camera.items;

import net.minecraft.world.item.Item;

/** Stand-in for Camera's album item, which keeps photos in DataComponents.CONTAINER. */
public class AlbumItem extends Item {
}
