package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's Player: a name, a position and an inventory. */
public abstract class Player {
    public final String name;
    /**
     * The game keeps position behind getX, getY, getZ and setPos; here these fields are set
     * directly.
     */
    public double x;
    public double y;
    public double z;
    private final Inventory inventory = new Inventory();

    protected Player(String name) {
        this.name = name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return inventory.getItem(slot(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(slot(hand), stack);
    }

    private int slot(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.selected : Inventory.SLOT_OFFHAND;
    }

    public double distanceToSqr(double x, double y, double z) {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }
}
