// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class GrindstoneMenu extends AbstractContainerMenu {
    public GrindstoneMenu(int containerId, Inventory playerInventory) {
        super(MenuType.GRINDSTONE, containerId);
    }
}
