/*
 * Checks /invsee, /endersee and /ec. A view of an online player edits their live inventory. A view
 * of an offline player is loaded from their saved file and written back when it closes. Several
 * viewers of the same offline player share one set of edits. A join while a view is open takes
 * those edits, and the views close on the next tick. The requests covered include viewing oneself,
 * a selector that matches several players, and a name that never joined.
 */
package org.valnolix.concierge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valnolix.concierge.TestServer.SERVER;
import static org.valnolix.concierge.TestServer.join;
import static org.valnolix.concierge.TestServer.joinOp;
import static org.valnolix.concierge.TestServer.run;

import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

import org.junit.jupiter.api.Test;

class InventoryViewTest {

    private static Container view(ServerPlayer viewer) {
        // Casting the open menu to ChestMenu fails if some other menu is open.
        return ((ChestMenu) viewer.containerMenu).getContainer();
    }

    @Test
    void invseeIsALiveViewOfAnOnlinePlayerThatClosesWhenTheyLeave() {
        ServerPlayer admin = joinOp("warden");
        ServerPlayer target = join("inmate");
        // The bread lands in slot 0. Writing view slot 35 changes items index 35, so view slots
        // map straight onto inventory slots.
        target.getInventory().add(new ItemStack(Items.BREAD, 4));
        run(admin, "/invsee inmate");
        assertEquals("inmate's Inventory", admin.menuTitle.getString());
        assertEquals(4, view(admin).getItem(0).getCount());
        view(admin).setItem(35, new ItemStack(Items.DIAMOND, 2));
        assertEquals(Items.DIAMOND, target.getInventory().items.get(35).getItem());

        target.connection.onDisconnect();
        // The admin's view closes only once a tick has run after the target leaves.
        SERVER.tickServer();
        assertNull(admin.containerMenu);
    }

    @Test
    void offlineInventoryIsWrittenBackOnCloseKeepingSlotsFrom36Up() throws Exception {
        ServerPlayer admin = joinOp("jailer");
        ServerPlayer target = join("sleeper");
        target.getInventory().add(new ItemStack(Items.BREAD, 3));
        // The disconnect writes the player file. The test then adds an entry at slot 100 directly,
        // outside the slots the view shows.
        target.connection.onDisconnect();
        Path file = SERVER.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(target.getUUID() + ".dat");
        CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        CompoundTag boots = new CompoundTag();
        boots.putByte("Slot", (byte) 100);
        new ItemStack(Items.DIAMOND, 1).save(SERVER.registryAccess(), boots);
        root.getList("Inventory", Tag.TAG_COMPOUND).add(boots);
        NbtIo.writeCompressed(root, file);

        assertEquals("[Concierge] sleeper is offline - changes are saved to their file when you close this.",
                run(admin, "/invsee sleeper"));
        assertEquals("sleeper's Inventory (offline)", admin.menuTitle.getString());
        assertEquals(3, view(admin).getItem(0).getCount());
        view(admin).setItem(0, ItemStack.EMPTY);
        view(admin).setItem(7, new ItemStack(Items.COBBLESTONE, 9));
        // Closing the view writes the edits back to the file.
        admin.closeContainer();

        ListTag saved = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getList("Inventory", Tag.TAG_COMPOUND);
        // Two entries remain: the cobblestone at slot 7, and the slot-100 entry kept from the
        // file, which comes after it. The bread is gone.
        assertEquals(2, saved.size());
        assertEquals(100, saved.getCompound(1).getByte("Slot"));
        ServerPlayer back = join("sleeper");
        assertTrue(back.getInventory().items.get(0).isEmpty());
        assertEquals(9, back.getInventory().items.get(7).getCount());
    }

    @Test
    void viewersOfAnOfflinePlayerShareTheEditsAndAJoinMeanwhileGetsThem() {
        ServerPlayer first = joinOp("guard");
        ServerPlayer second = joinOp("sentry");
        ServerPlayer target = join("napper");
        target.getInventory().add(new ItemStack(Items.BREAD, 3));
        target.getEnderChestInventory().setItem(0, new ItemStack(Items.DIAMOND, 2));
        target.connection.onDisconnect();
        run(first, "/invsee napper");
        run(second, "/invsee napper");
        // Both viewers share the same inventory, so the first viewer's clear also reaches the
        // second viewer's copy.
        view(first).setItem(0, ItemStack.EMPTY);
        second.closeContainer();
        // The second viewer switches to the ender chest while the first viewer's inventory view
        // stays open.
        run(second, "/endersee napper");
        view(second).setItem(0, ItemStack.EMPTY);

        // The join picks up both edits even though the first view never closed. One tick later
        // every view of napper is closed.
        ServerPlayer back = join("napper");
        assertTrue(back.getInventory().items.get(0).isEmpty());
        assertTrue(back.getEnderChestInventory().getItem(0).isEmpty());
        SERVER.tickServer();
        assertNull(first.containerMenu);
        assertNull(second.containerMenu);
    }

    @Test
    void viewsRefuseOneselfSeveralPlayersAndAPlayerWhoNeverJoined() {
        ServerPlayer admin = joinOp("prying");
        join("bystander");
        assertEquals("[Concierge] You can't invsee yourself.", run(admin, "/invsee prying"));
        // "@a" matches several online players, so it is refused.
        assertEquals("[Concierge] Please specify exactly one player.", run(admin, "/invsee @a"));
        assertEquals("[Concierge] No saved data found for 'ghost' - they've never joined this server.",
                run(admin, "/endersee ghost"));
        assertEquals("[Concierge] You can't endersee yourself - use /ec instead.", run(admin, "/endersee prying"));
        // None of these requests opens a menu.
        assertNull(admin.containerMenu);
    }

    @Test
    void enderseeShowsAnotherPlayersEnderChestOnlineAndOfflineAndEcOnesOwn() {
        ServerPlayer admin = joinOp("keeper");
        ServerPlayer owner = join("hoarder");
        owner.getEnderChestInventory().setItem(2, new ItemStack(Items.DIAMOND, 8));
        run(admin, "/endersee hoarder");
        // Online, the view is the owner's own ender chest object, not a copy.
        assertSame(owner.getEnderChestInventory(), view(admin));
        owner.connection.onDisconnect();

        run(admin, "/endersee hoarder");
        // Offline, the title gets "(offline)" and the contents are those saved when the owner
        // left.
        assertEquals("hoarder's Ender Chest (offline)", admin.menuTitle.getString());
        assertEquals(8, view(admin).getItem(2).getCount());
        view(admin).setItem(3, new ItemStack(Items.BREAD, 1));
        admin.closeContainer();

        ServerPlayer back = join("hoarder");
        assertEquals(Items.BREAD, back.getEnderChestInventory().getItem(3).getItem());
        // /ec opens the player's own ender chest, the same object again.
        run(back, "/ec");
        assertEquals("Ender Chest", back.menuTitle.getString());
        assertSame(back.getEnderChestInventory(), view(back));
    }
}
