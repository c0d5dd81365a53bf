// Stand-in for Minecraft 1.21.1 (the host; not served by any registry here): an open
// menu, kept by the player until it closes.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
    }

    /** Checked every tick; the player's menu closes once this turns false. */
    public boolean stillValid(Player player) {
        return true;
    }

    /** Called when the menu closes. */
    public void removed(Player player) {
    }
}
