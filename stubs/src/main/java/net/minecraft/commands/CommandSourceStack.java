package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's CommandSourceStack: a player, with its permission level, or the console (level 4). */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public boolean hasPermission(int level) {
        return (player == null ? 4 : player.permissionLevel) >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /** With allowLogging the other online operators see it too, as "[source: message]". */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        tell(text);
        if (allowLogging) {
            String source = player == null ? "Server" : player.name;
            for (ServerPlayer operator : server.players) {
                // Unlike the game, the feedback game rules are ignored and any level above 0
                // counts as operator, not membership of the op list.
                if (operator != player && operator.permissionLevel > 0) {
                    operator.sendSystemMessage(Component.literal("[" + source + ": " + text.getString() + "]"));
                }
            }
        }
    }

    public void sendFailure(Component message) {
        tell(message);
    }

    private void tell(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            server.console.add(message.getString());
        }
    }
}
