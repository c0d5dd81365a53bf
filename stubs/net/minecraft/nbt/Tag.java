// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): an NBT tag,
// written in the binary NBT format that the real game reads.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_STRING = 8;
    int TAG_LIST = 9;
    int TAG_COMPOUND = 10;

    byte getId();

    /** Writes the payload only; the type and name are the container's to write. */
    void write(DataOutput output) throws IOException;
}
