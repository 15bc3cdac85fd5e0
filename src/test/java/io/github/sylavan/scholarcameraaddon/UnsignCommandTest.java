/*
 * Runs the unsign command on a simulated server. It turns written books held by the target players
 * back into writable books, keeping each stack's count, its filtered page text and its dye, and it
 * reports the number unsigned. join adds players with a chosen permission level, and run executes
 * a command as a given source and returns its result. The tests cover the main hand being checked
 * before the off hand, each player counting once, the failure reported when no target holds a
 * written book, and the errors for unpermitted sources, a console without a target and unknown
 * names.
 */
package io.github.sylavan.scholarcameraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.component.WritableBookContent;
import net.minecraft.world.item.component.WrittenBookContent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class UnsignCommandTest {
    @TempDir
    File gameDirectory;
    MinecraftServer server;
    ServerPlayer operator;

    @BeforeEach
    void startGame() throws Exception {
        Host.newGame(gameDirectory);
        server = Host.server();
        operator = server.players.get(0);
    }

    ServerPlayer join(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(name, server.level);
        // Permission 0 cannot run the command, and permission 4 receives the operator broadcast in
        // one test.
        player.permissionLevel = permissionLevel;
        server.players.add(player);
        return player;
    }

    @SafeVarargs
    static ItemStack writtenBook(int count, Filterable<Component>... pages) {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK, count);
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent("Title", List.of(pages)));
        return book;
    }

    int run(String command, CommandSourceStack source) throws CommandSyntaxException {
        return server.getCommands().execute(command, source);
    }

    @Test
    void unsignTurnsTheTargetsWrittenBooksIntoWritableBooks() throws Exception {
        ServerPlayer alex = join("Alex", 0);
        ServerPlayer sam = join("Sam", 0);
        ServerPlayer kim = join("Kim", 0);
        // Two books in one stack, with a second page whose filtered text differs from its raw
        // text, to check that both survive unsigning.
        ItemStack dyed = writtenBook(2, Filterable.passThrough(Component.literal("One")),
            new Filterable<>(Component.literal("Rude"), Optional.of(Component.literal("****"))));
        dyed.set(DataComponents.DYED_COLOR, new DyedItemColor(0xFF3C44AA, true));
        alex.setItemInHand(InteractionHand.MAIN_HAND, dyed);
        sam.setItemInHand(InteractionHand.OFF_HAND, writtenBook(1, Filterable.passThrough(Component.literal("Two"))));
        kim.setItemInHand(InteractionHand.MAIN_HAND, Host.writableBook("Already writable"));

        // Alex and Sam each hold a written book; Kim's writable book is not counted and Kim gets
        // no message.
        assertEquals(2, run("unsign @a", new CommandSourceStack(server, operator)));

        ItemStack unsigned = alex.getItemInHand(InteractionHand.MAIN_HAND);
        assertTrue(unsigned.is(Items.WRITABLE_BOOK));
        assertEquals(2, unsigned.getCount());
        assertEquals(List.of(Filterable.passThrough("One"), new Filterable<>("Rude", Optional.of("****"))),
            unsigned.get(DataComponents.WRITABLE_BOOK_CONTENT).pages());
        assertEquals(null, unsigned.get(DataComponents.WRITTEN_BOOK_CONTENT));
        assertEquals(0xFF3C44AA, unsigned.get(DataComponents.DYED_COLOR).rgb());
        assertEquals(List.of(Filterable.passThrough("Two")),
            sam.getItemInHand(InteractionHand.OFF_HAND).get(DataComponents.WRITABLE_BOOK_CONTENT).pages());
        assertEquals("Your book has been unsigned.", alex.messages.get(0).getString());
        assertEquals("Your book has been unsigned.", sam.messages.get(0).getString());
        assertTrue(kim.messages.isEmpty());
        assertEquals("Successfully unsigned 2 book(s).", operator.messages.get(0).getString());
    }

    @Test
    void mainHandComesFirstAndEachPlayerCountsOnce() throws Exception {
        operator.setItemInHand(InteractionHand.MAIN_HAND, writtenBook(1, Filterable.passThrough(Component.literal("Main"))));
        operator.setItemInHand(InteractionHand.OFF_HAND, writtenBook(1, Filterable.passThrough(Component.literal("Off"))));
        ServerPlayer otherOperator = join("Op", 4);

        // With no target the source itself is the target; only its main-hand book is unsigned, so
        // the count is 1.
        assertEquals(1, run("unsign", new CommandSourceStack(server, operator)));

        assertTrue(operator.getItemInHand(InteractionHand.MAIN_HAND).is(Items.WRITABLE_BOOK));
        assertTrue(operator.getItemInHand(InteractionHand.OFF_HAND).is(Items.WRITTEN_BOOK));
        // The other operator sees the result in brackets, after the source's name.
        assertEquals("[Dev: Successfully unsigned 1 book(s).]", otherOperator.messages.get(0).getString());
    }

    @Test
    void nobodyHoldingAWrittenBookIsAFailure() throws Exception {
        // A console source, with no player behind it.
        CommandSourceStack console = new CommandSourceStack(server, null);

        // Nobody holding a written book returns 0, and the failure goes to the server console.
        assertEquals(0, run("unsign Dev", console));
        assertEquals(List.of("No target players were holding a written book."), server.console);
    }

    @Test
    void theCommandRefusesWhoMayNotRunItAndTargetsThatAreNotThere() {
        ServerPlayer guest = join("Guest", 0);
        guest.setItemInHand(InteractionHand.MAIN_HAND, writtenBook(1));
        CommandSourceStack console = new CommandSourceStack(server, null);

        // The guest's permission level is too low, so the command is rejected and the guest's book
        // stays written.
        assertThrows(CommandSyntaxException.class, () -> run("unsign", new CommandSourceStack(server, guest)));
        assertTrue(guest.getItemInHand(InteractionHand.MAIN_HAND).is(Items.WRITTEN_BOOK));
        assertEquals("A player is required to run this command here",
            assertThrows(CommandSyntaxException.class, () -> run("unsign", console)).getMessage());
        assertEquals("No player was found",
            assertThrows(CommandSyntaxException.class, () -> run("unsign Nobody", console)).getMessage());
    }
}
