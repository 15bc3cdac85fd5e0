package de.maxhenkel.camera;

import java.util.UUID;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Camera's ImageData: a photo's image id and photographer, kept as a component of its stack. */
public class ImageData {
    public static final DataComponentType<ImageData> COMPONENT = new DataComponentType<>("camera:image_data");
    private final UUID id;
    private final String owner;

    public ImageData(UUID id, String owner) {
        this.id = id;
        this.owner = owner;
    }

    public static ImageData fromStack(ItemStack stack) {
        return stack.get(COMPONENT);
    }

    public UUID getId() {
        return id;
    }

    public String getOwner() {
        return owner;
    }
}
