// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    interface Frozen extends RegistryAccess {
    }
}
