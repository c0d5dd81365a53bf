// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class SmithingMenu extends AbstractContainerMenu {
    public SmithingMenu(int containerId, Inventory playerInventory) {
        super(MenuType.SMITHING, containerId);
    }
}
