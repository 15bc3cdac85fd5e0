package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

/** Stand-in for Minecraft's ItemStack: an item, a count and a map of components. */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public boolean is(Item item) {
        return !isEmpty() && this.item == item;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    /**
     * Only components set on this stack are seen; the game's stack also falls back to its item's
     * default components.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public void remove(DataComponentType<?> type) {
        components.remove(type);
    }

    public Map<DataComponentType<?>, Object> getComponents() {
        return Map.copyOf(components);
    }

    public void applyComponents(Map<DataComponentType<?>, Object> patch) {
        components.putAll(patch);
    }

    /** The server's own copy of a stack that the client also holds. */
    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.applyComponents(components);
        return copy;
    }
}
