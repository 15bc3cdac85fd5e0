package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ServerPlayer: the server's copy of a player, its level, permission level and received chat. */
public class ServerPlayer extends Player {
    public final List<Component> messages = new ArrayList<>();
    public int permissionLevel;
    private final Level level;

    public ServerPlayer(String name, Level level) {
        super(name);
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }
}
