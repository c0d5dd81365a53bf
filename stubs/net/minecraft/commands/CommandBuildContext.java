// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;

public interface CommandBuildContext extends HolderLookup.Provider {
}
