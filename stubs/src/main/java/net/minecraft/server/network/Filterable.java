package net.minecraft.server.network;

import java.util.Optional;

/** Stand-in for Minecraft's Filterable: a raw value and, for filtered chat, its filtered form. */
public record Filterable<T>(T raw, Optional<T> filtered) {
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }
}
