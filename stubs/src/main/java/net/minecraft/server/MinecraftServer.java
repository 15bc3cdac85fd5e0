package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Stand-in for the integrated server: its level, online players, commands and console. */
public class MinecraftServer {
    public Level level = new Level();
    public final List<ServerPlayer> players = new ArrayList<>();
    /** What was sent to the server console. */
    public final List<String> console = new ArrayList<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    public ServerPlayer getPlayer(String name) {
        return players.stream().filter(player -> player.name.equals(name)).findFirst().orElse(null);
    }
}
