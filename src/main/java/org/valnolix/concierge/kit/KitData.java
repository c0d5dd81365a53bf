package org.valnolix.concierge.kit;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** A kit — a snapshot of main-inventory items plus its cooldown setting. */
public class KitData {
    public final NonNullList<ItemStack> items;
    public int cooldownSeconds;

    /**
     * Keeps the list it is given; KitManager always passes a fresh 36-slot list.
     */
    public KitData(NonNullList<ItemStack> items, int cooldownSeconds) {
        this.items = items;
        this.cooldownSeconds = cooldownSeconds;
    }
}
