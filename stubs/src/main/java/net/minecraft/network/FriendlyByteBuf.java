// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer (Netty's ByteBuf left out).
package net.minecraft.network;

import java.io.*;
import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int readerIndex, writerIndex;

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(1) exceeds writerIndex(" + writerIndex + ")");
        return data[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeLong(long v) {
        for (int shift = 56; shift >= 0; shift -= 8) writeByte((int) (v >>> shift));
        return this;
    }

    public long readLong() {
        long v = 0;
        for (int i = 0; i < 8; i++) v = v << 8 | (readByte() & 0xFF);
        return v;
    }

    public FriendlyByteBuf writeDouble(double d) { return writeLong(Double.doubleToRawLongBits(d)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    /** writeNbt: the tag as NbtIo writes it. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        try {
            NbtIo.m_128941_(tag, new DataOutputStream(new OutputStream() { public void write(int b) { writeByte(b); } }));
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }

    /** readNbt */
    public CompoundTag m_130260_() {
        // No size limit is set on the read here, unlike the game's readNbt, which caps the bytes a
        // tag may take and reads a lone zero byte as null.
        try {
            return NbtIo.m_128928_(new DataInputStream(new InputStream() { public int read() { return readByte() & 0xFF; } }));
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
