package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.Optional;

/** Stand-in for Minecraft's ByteBufCodecs: varints and optional values. */
public final class ByteBufCodecs {
    /** Seven bits a byte, low bits first, the top bit set on every byte but the last. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, value) -> {
        int rest = value;
        while ((rest & ~0x7F) != 0) {
            buf.writeByte((rest & 0x7F) | 0x80);
            rest >>>= 7;
        }
        buf.writeByte(rest);
    }, buf -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0 || shift >= 28) {
                return value;
            }
        }
    });

    private ByteBufCodecs() {}

    /** A presence flag, then the value when there is one. */
    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, value) -> {
            buf.writeBoolean(value.isPresent());
            value.ifPresent(present -> codec.encode(buf, present));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }
}
