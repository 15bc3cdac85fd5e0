package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's EntityArgument.players(): @s, @p, @a or a player's name. */
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    public static EntityArgument players() {
        return new EntityArgument();
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        // The game also accepts @r and bracketed selectors such as @a[distance=..5]; here every
        // other word starting with @ fails, and the rest pass as names.
        if (word.startsWith("@") && !List.of("@s", "@p", "@a").contains(word)) {
            throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        }
        return word;
    }

    /** Resolved against the players online when the command runs. */
    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer self = source.getPlayer();
        List<ServerPlayer> online = source.getServer().players;
        String selector = context.getArgument(name, String.class);
        List<ServerPlayer> found = switch (selector) {
            case "@a" -> online;
            case "@s" -> self == null ? List.of() : List.of(self);
            // The console stands at the origin.
            case "@p" -> online.stream().min(Comparator.comparingDouble(player -> self == null
                ? player.distanceToSqr(0, 0, 0) : player.distanceToSqr(self.x, self.y, self.z))).stream().toList();
            default -> online.stream().filter(player -> player.name.equals(selector)).toList();
        };
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }
}
