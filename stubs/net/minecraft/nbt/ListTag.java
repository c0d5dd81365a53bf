// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    static ListTag read(DataInput input) throws IOException {
        byte type = input.readByte();
        int size = input.readInt();
        ListTag tag = new ListTag();
        for (int i = 0; i < size; i++) tag.add(NbtIo.readPayload(type, input));
        return tag;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public byte getElementType() {
        return list.isEmpty() ? 0 : list.get(0).getId();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(getElementType());
        output.writeInt(list.size());
        for (Tag tag : list) tag.write(output);
    }

    public CompoundTag getCompound(int index) {
        return index < list.size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    /**
     * Accepts a tag of any type, though write uses the first element's type; Minecraft's list
     * throws on a mismatched type.
     */
    @Override
    public void add(int index, Tag tag) {
        list.add(index, tag);
    }

    @Override
    public int size() {
        return list.size();
    }
}
