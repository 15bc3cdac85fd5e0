/*
 * Lets a client ask the server to recolor a writable or written book, either the one on a lectern
 * or one in the sender's hotbar or offhand. The codec carries the slot, an optional lectern
 * position and an ARGB color. The handler runs the change on the server's main thread and chooses
 * the lectern path whenever a position is present. Both paths share applyColorToStack, which
 * either stores or clears the dyed-color component.
 */
package io.github.sylavan.scholarcameraaddon.network;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record SetBookColorC2SP(int slot, Optional<BlockPos> lecternPos, int color) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("scholar_camera_addon", "set_book_color");
    public static final Type<SetBookColorC2SP> TYPE = new Type<>(ID);

    /**
     * Field order here must match the record constructor; slot and color travel as VarInts, and
     * the optional position is written as a presence flag followed by the position.
     */
    public static final StreamCodec<FriendlyByteBuf, SetBookColorC2SP> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, SetBookColorC2SP::slot,
        ByteBufCodecs.optional(BlockPos.STREAM_CODEC), SetBookColorC2SP::lecternPos,
        ByteBufCodecs.VAR_INT, SetBookColorC2SP::color,
        SetBookColorC2SP::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SetBookColorC2SP payload, IPayloadContext context) {
        // Deferring to the main thread keeps the level and inventory access off the network
        // thread.
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
                // A present position wins, and the slot value is then ignored.
                if (payload.lecternPos().isPresent()) {
                    BlockPos pos = payload.lecternPos().get();
                    // Checking first means a position sent for an unloaded chunk is dropped
                    // without touching that chunk.
                    if (!serverPlayer.level().isLoaded(pos)) {
                        return;
                    }
                    BlockEntity be = serverPlayer.level().getBlockEntity(pos);
                    // stillValidBlockEntity requires the lectern to still exist and the player to
                    // be within reach of it.
                    if (be instanceof LecternBlockEntity lectern && Container.stillValidBlockEntity(lectern, serverPlayer)) {
                        ItemStack book = lectern.getBook();
                        if (!book.isEmpty() && (book.is(Items.WRITABLE_BOOK) || book.is(Items.WRITTEN_BOOK))) {
                            applyColorToStack(book, payload.color());
                            lectern.setChanged();
                            // UPDATE_ALL notifies neighbours and sends the change to clients, so
                            // viewers see the new color.
                            serverPlayer.level().sendBlockUpdated(pos, lectern.getBlockState(), lectern.getBlockState(), Block.UPDATE_ALL);
                        }
                    }
                } else {
                    int slot = payload.slot();
                    // Only hotbar slots 0 to 8 and the offhand slot pass, so a request for slot 12
                    // changes nothing.
                    if (Inventory.isHotbarSlot(slot) || slot == Inventory.SLOT_OFFHAND) {
                        ItemStack stack = serverPlayer.getInventory().getItem(slot);
                        if (!stack.isEmpty() && (stack.is(Items.WRITABLE_BOOK) || stack.is(Items.WRITTEN_BOOK))) {
                            applyColorToStack(stack, payload.color());
                        }
                    }
                }
            }
        });
    }

    private static void applyColorToStack(ItemStack stack, int color) {
        // This exact color clears the component instead of storing it, so the stack goes back to
        // having no dye.
        if (color == 0xFF99452E) {
            stack.remove(DataComponents.DYED_COLOR);
        } else {
            stack.set(DataComponents.DYED_COLOR, new DyedItemColor(color, true));
        }
    }
}
