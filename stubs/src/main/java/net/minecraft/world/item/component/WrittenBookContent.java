package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;

/** Stand-in for Minecraft's WrittenBookContent: a signed book's title and pages. */
public record WrittenBookContent(String title, List<Filterable<Component>> pages) {
}
