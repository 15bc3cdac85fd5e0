package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.server.network.Filterable;

/** Stand-in for Minecraft's WritableBookContent: the pages of a book and quill. */
public record WritableBookContent(List<Filterable<String>> pages) {
}
