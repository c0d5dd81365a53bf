// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): the
// stand-in's items need no registry lookups, so a provider is only passed along.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
