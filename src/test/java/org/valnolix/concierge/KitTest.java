/*
 * Drives the kit commands end to end on the shared test server by typing them as players, then
 * checks the replies, the files under config/concierge/kits and the players' inventories. A kit is
 * built from the creating operator's own inventory, so each test first fills an operator's
 * inventory through adminWith and only then runs /kit create. Each test uses its own player and
 * kit names, because the server, its players and the kit files last for the whole test run. The
 * last test builds a second KitManager on the same server to check that kits and cooldowns come
 * back from disk.
 */
package org.valnolix.concierge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valnolix.concierge.TestServer.DIR;
import static org.valnolix.concierge.TestServer.SERVER;
import static org.valnolix.concierge.TestServer.join;
import static org.valnolix.concierge.TestServer.joinOp;
import static org.valnolix.concierge.TestServer.run;

import java.nio.file.Files;
import java.util.stream.StreamSupport;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.valnolix.concierge.kit.KitManager;

class KitTest {

    /**
     * joinOp makes the player an operator, which /kit create needs (a plain player is refused
     * below). The items fill the first free slots in order, so later checks can read them back by
     * slot index.
     */
    private static ServerPlayer adminWith(String name, ItemStack... items) {
        ServerPlayer admin = joinOp(name);
        for (ItemStack item : items) admin.getInventory().add(item);
        return admin;
    }

    @Test
    void kitIsCreatedListedClaimedGivenAndDeleted() {
        ServerPlayer admin = adminWith("quartermaster", new ItemStack(Items.BREAD, 16), new ItemStack(Items.IRON_SWORD, 1));
        ServerPlayer p = join("recruit");
        assertTrue(run(admin, "/kit create Starter").startsWith("[Concierge] Kit 'Starter' saved"));
        // The file name is the lower-cased kit name, while the reply above still echoes "Starter"
        // as typed.
        assertTrue(Files.exists(DIR.resolve("config/concierge/kits/starter.nbt")));
        assertTrue(run(p, "/kit list").matches("Available kits: .*starter.*"));
        assertEquals("[Concierge] You don't have permission to manage kits.", run(p, "/kit create mine"));

        // The claimed items keep the order they had in the admin's inventory: bread in slot 0, the
        // sword in slot 1.
        assertEquals("[Concierge] Kit 'starter' given.", run(p, "/kit starter"));
        assertEquals(Items.IRON_SWORD, p.getInventory().items.get(1).getItem());
        assertEquals("[Concierge] Gave kit 'starter' to recruit.", run(admin, "/kit give recruit starter"));
        // The give adds a second copy, and its 16 bread merge into the stack already in slot 0: 16
        // + 16 = 32.
        assertEquals(32, p.getInventory().items.get(0).getCount());

        assertEquals("[Concierge] Kit 'starter' deleted.", run(admin, "/kit delete starter"));
        assertFalse(Files.exists(DIR.resolve("config/concierge/kits/starter.nbt")));
        assertEquals("[Concierge] No kit named 'starter'. Use /kit list to see available kits.", run(p, "/kit starter"));
    }

    @Test
    void kitOnCooldownIsRefusedButAnAdminGiveIgnoresTheCooldown() {
        ServerPlayer admin = adminWith("cook", new ItemStack(Items.BREAD, 2));
        ServerPlayer p = join("hungry");
        run(admin, "/kit create ration");
        assertEquals("[Concierge] Cooldown for kit 'ration' set to 60s.", run(admin, "/kit cooldown ration 60"));
        run(p, "/kit ration");
        // The second claim follows the first with no server tick in between, so the full 60s still
        // remain.
        assertEquals("[Concierge] Please wait 60s before claiming 'ration' again.", run(p, "/kit ration"));
        run(admin, "/kit give hungry ration");
        // The give goes through despite the cooldown: 2 bread from the claim plus 2 from the give
        // make 4 in slot 0.
        assertEquals(4, p.getInventory().items.get(0).getCount());
    }

    @Test
    void whatDoesNotFitIsDroppedAtThePlayersFeet() {
        ServerPlayer admin = adminWith("smith", new ItemStack(Items.DIAMOND_PICKAXE, 1));
        ServerPlayer p = join("packrat");
        // 36 full stacks occupy every main-inventory slot, so no part of the kit can be added.
        for (int i = 0; i < 36; i++) p.getInventory().add(new ItemStack(Items.COBBLESTONE, 64));
        run(admin, "/kit create pick");
        assertEquals("[Concierge] Kit 'pick' given. Some items didn't fit and were dropped at your feet.", run(p, "/kit pick"));
        // The dropped pickaxe must lie at the player's exact x and z; its height is not checked.
        assertTrue(StreamSupport.stream(p.level().getAllEntities().spliterator(), false)
                .anyMatch(e -> e instanceof ItemEntity item && item.getItem().getItem() == Items.DIAMOND_PICKAXE
                        && item.getX() == p.getX() && item.getZ() == p.getZ()));
    }

    @Test
    void kitsAreReadBackFromTheirFilesOnTheNextStart() {
        ServerPlayer admin = adminWith("archivist", new ItemStack(Items.DIAMOND, 5));
        run(admin, "/kit create saved");
        run(admin, "/kit cooldown saved 30");
        // A fresh KitManager shares no memory with the running one, so the items and the cooldown
        // it reports can only come from the files written above.
        KitManager restarted = new KitManager();
        restarted.onServerStart(SERVER);
        assertEquals(30, restarted.getCooldown("saved"));
        ServerPlayer p = join("heir");
        // give is called directly, with no command and no cooldown check; heir's empty inventory
        // puts the 5 diamonds in slot 0.
        restarted.give(p, "saved");
        assertEquals(5, p.getInventory().items.get(0).getCount());
    }
}
