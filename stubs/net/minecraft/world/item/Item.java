// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): an item
// type with its id, stack size, durability and English name.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class Item {
    private final String id;
    private final String name;
    private final int maxStackSize;
    private final int maxDamage;

    Item(String id, String name, int maxStackSize, int maxDamage) {
        this.id = id;
        this.name = name;
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    int getMaxDamage() {
        return maxDamage;
    }

    public Component getName(ItemStack stack) {
        return Component.literal(name);
    }

    /** The registry id, e.g. "minecraft:bread". */
    @Override
    public String toString() {
        return id;
    }
}
