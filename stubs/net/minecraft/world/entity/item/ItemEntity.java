// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): a stack lying
// on the ground.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, UUID.randomUUID());
        moveTo(x, y, z, 0, 0);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
