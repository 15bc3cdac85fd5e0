/*
 * Mod entry point. On construction it runs client setup when running on the client, registers the
 * book-colour packet on the mod event bus and adds an /unsign command on the game event bus. The
 * command turns a written book held by each target player back into an editable writable book,
 * keeping its pages and its other item components.
 */
package io.github.sylavan.scholarcameraaddon;

import com.mojang.brigadier.CommandDispatcher;

import io.github.sylavan.scholarcameraaddon.network.SetBookColorC2SP;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WritableBookContent;
import net.minecraft.world.item.component.WrittenBookContent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("scholar_camera_addon")
public class ScholarCameraAddon {
    public ScholarCameraAddon(IEventBus modEventBus) {
        
        // Load client-side logic if we are on client
        if (FMLEnvironment.dist.isClient()) {
            ScholarCameraAddonClient.init(modEventBus);
        }
        
        // Command registration arrives on the game-wide bus, while payload registration is a
        // mod-bus event, so the two listeners go on different buses.
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
        modEventBus.addListener(this::registerPayloads);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Payloads registered here share network version "1"; SetBookColorC2SP is accepted only
        // from client to server and passed to its static handler.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(SetBookColorC2SP.TYPE, SetBookColorC2SP.STREAM_CODEC, 
            (payload, context) -> SetBookColorC2SP.handle(payload, context)
        );
    }

    private void registerCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        
        dispatcher.register(
            Commands.literal("unsign")
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(context -> unsignBook(context.getSource(), Collections.singleton(context.getSource().getPlayerOrException())))
                .then(Commands.argument("targets", EntityArgument.players())
                    .executes(context -> unsignBook(context.getSource(), EntityArgument.getPlayers(context, "targets")))
                )
        );
    }

    /**
     * Converts at most one book per player: the main hand is tried first, and the off hand only
     * when the main hand holds no written book. Returns the number of players whose book changed
     * as the command result, so 0 also signals failure. The success message is also logged to
     * operators.
     */
    private int unsignBook(CommandSourceStack source, Collection<ServerPlayer> targets) {
        int count = 0;
        for (ServerPlayer player : targets) {
            boolean success = false;
            
            // Check Main Hand
            ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
            if (stack.is(Items.WRITTEN_BOOK)) {
                player.setItemInHand(InteractionHand.MAIN_HAND, convertToWritable(stack));
                success = true;
            } else {
                // Check Off Hand
                stack = player.getItemInHand(InteractionHand.OFF_HAND);
                if (stack.is(Items.WRITTEN_BOOK)) {
                    player.setItemInHand(InteractionHand.OFF_HAND, convertToWritable(stack));
                    success = true;
                }
            }
            
            if (success) {
                count++;
                player.sendSystemMessage(Component.literal("Your book has been unsigned."));
            }
        }
        
        if (count > 0) {
            final int finalCount = count;
            source.sendSuccess(() -> Component.literal("Successfully unsigned " + finalCount + " book(s)."), true);
        } else {
            source.sendFailure(Component.literal("No target players were holding a written book."));
        }
        
        return count;
    }

    /**
     * Rebuilds each page as a plain string and keeps its filtered variant when present. Styling is
     * lost because getString flattens each Component. A book with no content component yields a
     * writable book with no pages.
     */
    private ItemStack convertToWritable(ItemStack writtenStack) {
        WrittenBookContent content = writtenStack.get(DataComponents.WRITTEN_BOOK_CONTENT);
        
        List<Filterable<String>> writablePages = new ArrayList<>();
        if (content != null) {
            for (Filterable<Component> page : content.pages()) {
                // Extract raw and filtered text, converting Components to Strings
                String text = page.raw().getString();
                Optional<String> filteredText = page.filtered().map(Component::getString);
                writablePages.add(new Filterable<>(text, filteredText));
            }
        }
        
        WritableBookContent writableContent = new WritableBookContent(writablePages);
        
        // The count is kept, so a stack of 2 written books becomes 2 writable books.
        ItemStack writableStack = new ItemStack(Items.WRITABLE_BOOK, writtenStack.getCount());
        // Copy existing components
        writableStack.applyComponents(writtenStack.getComponents());
        writableStack.remove(DataComponents.WRITTEN_BOOK_CONTENT);
        writableStack.set(DataComponents.WRITABLE_BOOK_CONTENT, writableContent);
        
        return writableStack;
    }
}
