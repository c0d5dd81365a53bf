// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    /**
     * Entries are kept and written in insertion order here; Minecraft's compound keeps them in a
     * HashMap, whose order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    static CompoundTag read(DataInput input) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type; (type = input.readByte()) != 0; ) {
            String key = input.readUTF();
            tag.put(key, NbtIo.readPayload(type, input));
        }
        return tag;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(0);
    }

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putByte(String key, byte value) {
        put(key, new ByteTag(value));
    }

    public void putInt(String key, int value) {
        put(key, new IntTag(value));
    }

    public void putString(String key, String value) {
        put(key, new StringTag(value));
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public byte getByte(String key) {
        return tags.get(key) instanceof ByteTag tag ? tag.value() : 0;
    }

    public int getInt(String key) {
        return tags.get(key) instanceof IntTag tag ? tag.value() : 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** An absent key, or a list of another element type, gives a new empty list. */
    public ListTag getList(String key, int type) {
        return tags.get(key) instanceof ListTag tag && (tag.isEmpty() || tag.getElementType() == type) ? tag : new ListTag();
    }
}
