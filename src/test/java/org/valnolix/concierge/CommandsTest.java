/*
 * Checks player commands end to end through the shared helpers. join and joinOp bring in a plain
 * player or an operator. run has the player issue a command and returns the reply text, which the
 * tests compare with the expected messages. The tests cover feed, heal and repair, the
 * operator-only gamemode shortcuts, the workstation menus, the trash bin and the help listing.
 */
package org.valnolix.concierge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valnolix.concierge.TestServer.join;
import static org.valnolix.concierge.TestServer.joinOp;
import static org.valnolix.concierge.TestServer.run;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class CommandsTest {

    @Test
    void feedHealAndRepairRestoreThePlayer() {
        ServerPlayer p = join("patient");
        // Health, food and fire are all set below normal first, so each command's effect can be
        // seen.
        p.setHealth(5);
        p.getFoodData().setFoodLevel(3);
        p.igniteForSeconds(5);
        assertEquals("[Concierge] Hunger restored.", run(p, "/feed"));
        assertEquals(20, p.getFoodData().getFoodLevel());
        // /feed fills food to 20 and leaves health at 5.
        assertEquals(5, p.getHealth());

        // Food is lowered again so that /heal is shown to restore food as well as health and to
        // put out the fire.
        p.getFoodData().setFoodLevel(3);
        assertEquals("[Concierge] Fully healed.", run(p, "/heal"));
        assertEquals(20, p.getHealth());
        assertEquals(20, p.getFoodData().getFoodLevel());
        assertEquals(0, p.getRemainingFireTicks());

        ItemStack sword = new ItemStack(Items.IRON_SWORD, 1);
        sword.setDamageValue(100);
        // In an empty inventory the sword goes into the held slot, so /repair finds it in the main
        // hand. The reply names the item by its display name.
        p.getInventory().add(sword);
        assertEquals("[Concierge] Repaired Iron Sword.", run(p, "/repair"));
        assertEquals(0, p.getMainHandItem().getDamageValue());
    }

    @Test
    void repairRefusesAnItemWithoutDurability() {
        ServerPlayer p = join("baker");
        p.getInventory().add(new ItemStack(Items.BREAD, 1));
        // Bread has no durability, so it is refused rather than repaired.
        assertEquals("[Concierge] You aren't holding a repairable item.", run(p, "/repair"));
    }

    @Test
    void gamemodeShortcutsAreForOperators() {
        ServerPlayer op = joinOp("builder");
        assertEquals("[Concierge] Gamemode set to creative.", run(op, "/gmc"));
        assertEquals(GameType.CREATIVE, op.gameMode.getGameModeForPlayer());
        run(op, "/gmsp");
        assertEquals(GameType.SPECTATOR, op.gameMode.getGameModeForPlayer());
        run(op, "/gms");
        assertEquals(GameType.SURVIVAL, op.gameMode.getGameModeForPlayer());
        // A non-operator gets a refusal that names the command.
        assertEquals("[Concierge] You don't have permission to use /gmc.", run(join("visitor"), "/gmc"));
    }

    @Test
    void workstationCommandsOpenTheirMenus() {
        ServerPlayer p = join("crafter");
        // Each row holds a command, the menu class it must open and the expected title.
        Object[][] menus = {{"/anvil", AnvilMenu.class, "Anvil"}, {"/craft", CraftingMenu.class, "Crafting Table"},
                {"/stonecutter", StonecutterMenu.class, "Stonecutter"}, {"/grindstone", GrindstoneMenu.class, "Grindstone"},
                {"/smithing", SmithingMenu.class, "Smithing Table"}};
        for (Object[] menu : menus) {
            // Each command replaces the menu the one before it opened.
            run(p, (String) menu[0]);
            assertInstanceOf((Class<?>) menu[1], p.containerMenu);
            assertEquals(menu[2], p.menuTitle.getString());
        }
    }

    @Test
    void trashKeepsNothingOnceClosed() {
        ServerPlayer p = join("tidy");
        run(p, "/trash");
        assertEquals("Trash", p.menuTitle.getString());
        ChestMenu trash = (ChestMenu) p.containerMenu;
        // The trash is a 27-slot chest.
        assertEquals(27, trash.getContainer().getContainerSize());
        trash.getContainer().setItem(0, new ItemStack(Items.DIAMOND, 5));
        p.closeContainer();
        // Reopening shows an empty bin. The player's inventory is still empty too, so the diamonds
        // left in the trash were deleted rather than handed back.
        run(p, "/trash");
        assertTrue(((ChestMenu) p.containerMenu).getContainer().getItem(0).isEmpty());
        assertTrue(p.getInventory().items.stream().allMatch(ItemStack::isEmpty));
    }

    @Test
    void helpListsOperatorOnlyCommandsToOperatorsAlone() {
        // The bare /concierge and /concierge help both give the list.
        String player = run(join("reader"), "/concierge");
        String admin = run(joinOp("librarian"), "/concierge help");
        assertTrue(player.startsWith("=== Concierge commands available to you ===\n/sethome [name] - Save your current location as a home"));
        assertTrue(player.contains("/kit list - List available kits"));
        // Passing opOnly as the assertion message names the entry that failed.
        for (String opOnly : List.of("/setspawn", "/gmc", "/invsee", "/endersee", "/kit create")) {
            assertFalse(player.contains(opOnly), opOnly);
            assertTrue(admin.contains(opOnly), opOnly);
        }
    }
}
