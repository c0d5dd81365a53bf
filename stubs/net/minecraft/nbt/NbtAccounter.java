// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): the
// stand-in reads without size limits.
package net.minecraft.nbt;

public class NbtAccounter {
    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter();
    }
}
