package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's LocalPlayer: the client's own copy of the player. */
public class LocalPlayer extends Player {
    public LocalPlayer(String name) {
        super(name);
    }
}
