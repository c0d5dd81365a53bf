// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): reads and
// writes NBT files, plain or gzip-compressed, with a nameless compound at the root.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {}

    /**
     * The accounter is ignored here; Minecraft's counts bytes and nesting depth and fails a read
     * past its limits.
     */
    public static CompoundTag read(DataInput input, NbtAccounter accounter) throws IOException {
        if (input.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        input.readUTF();
        return CompoundTag.read(input);
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(Tag.TAG_COMPOUND);
        output.writeUTF("");
        tag.write(output);
    }

    public static void write(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(path)))) {
            write(tag, out);
        }
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(path))))) {
            return read(in, accounter);
        }
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(path))))) {
            write(tag, out);
        }
    }

    /**
     * Only these five types are read; other Minecraft tag types, such as short, long, double or
     * the arrays, throw here.
     */
    static Tag readPayload(byte type, DataInput input) throws IOException {
        return switch (type) {
            case Tag.TAG_BYTE -> new ByteTag(input.readByte());
            case Tag.TAG_INT -> new IntTag(input.readInt());
            case Tag.TAG_STRING -> new StringTag(input.readUTF());
            case Tag.TAG_LIST -> ListTag.read(input);
            case Tag.TAG_COMPOUND -> CompoundTag.read(input);
            default -> throw new IOException("Unsupported NBT tag type " + type);
        };
    }
}
