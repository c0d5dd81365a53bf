/*
 * Opens server-side container screens for players. These include crafting stations built through a
 * shared {@code open} helper, a throwaway trash chest, the caller's own ender chest, and views of
 * another player's inventory or ender chest. For an online target, the view wraps that player's
 * live container. For an offline target, it uses a container filled from their saved data by
 * {@code OfflinePlayerData}. Offline containers are kept per target UUID in two static maps, so
 * that viewers who open the same target at the same time share one container. Each change, and
 * each close while the target stays offline, writes the container back to the file.
 */
package org.valnolix.concierge.commands;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.ItemStack;

import org.valnolix.concierge.permission.ModPermissions;
import org.valnolix.concierge.permission.PermNode;
import org.valnolix.concierge.util.ChatUtil;
import org.valnolix.concierge.util.OfflinePlayerData;

public class MenuCommands {

    /**
     * Main player inventory slots (hotbar plus storage), shown as four chest rows.
     */
    private static final int MAIN_SLOTS = 36;
    /**
     * Ender chests are always 27 slots.
     */
    private static final int ENDER_SLOTS = 27;

    /**
     * The container of each target's latest offline view. While anyone has it open, every new
     * viewer of that target edits it too, so none of them holds a stale copy to write back.
     */
    private static final Map<UUID, SimpleContainer> OFFLINE_INVENTORIES = new HashMap<>();
    private static final Map<UUID, SimpleContainer> OFFLINE_ENDER_CHESTS = new HashMap<>();

    @FunctionalInterface
    private interface MenuFactory {
        AbstractContainerMenu create(int syncId, Inventory playerInventory);
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // ---- Crafting surfaces ----

        dispatcher.register(Commands.literal("anvil")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(ctx -> open(ctx, ModPermissions.ANVIL, "anvil", "Anvil",
                        (id, inv) -> new AnvilMenu(id, inv))));

        dispatcher.register(Commands.literal("craft")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(ctx -> open(ctx, ModPermissions.CRAFT, "craft", "Crafting Table",
                        (id, inv) -> new CraftingMenu(id, inv))));

        dispatcher.register(Commands.literal("stonecutter")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(ctx -> open(ctx, ModPermissions.STONECUTTER, "stonecutter", "Stonecutter",
                        (id, inv) -> new StonecutterMenu(id, inv))));

        dispatcher.register(Commands.literal("grindstone")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(ctx -> open(ctx, ModPermissions.GRINDSTONE, "grindstone", "Grindstone",
                        (id, inv) -> new GrindstoneMenu(id, inv))));

        dispatcher.register(Commands.literal("smithing")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(ctx -> open(ctx, ModPermissions.SMITHING, "smithing", "Smithing Table",
                        (id, inv) -> new SmithingMenu(id, inv))));

        // ---- Chest-style utilities ----

        dispatcher.register(Commands.literal("trash")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(MenuCommands::trash));

        // The target is a game profile rather than an entity, so a name can resolve while its
        // player is offline. The handler then falls back to saved data.
        dispatcher.register(Commands.literal("invsee")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                        .executes(MenuCommands::invsee)));

        dispatcher.register(Commands.literal("endersee")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .then(Commands.argument("target", GameProfileArgument.gameProfile())
                        .executes(MenuCommands::endersee)));

        // {@code /ec} takes no target and always opens the caller's own ender chest.
        dispatcher.register(Commands.literal("ec")
                .requires(src -> src.getEntity() instanceof ServerPlayer)
                .executes(MenuCommands::enderchestSelf));
    }

    // ---- Generic open for simple crafting surfaces ----

    private static int open(CommandContext<CommandSourceStack> ctx, PermNode node,
            String commandName, String title, MenuFactory factory) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();

        // The command name is used only in the error text, and the node alone decides access.
        if (!ModPermissions.check(player, node)) {
            ChatUtil.error(player, "You don't have permission to use /" + commandName + ".");
            return 0;
        }

        // The provider's third lambda parameter (the player) is ignored, because the factory needs
        // only the sync id and inventory.
        player.openMenu(new SimpleMenuProvider(
                (syncId, playerInventory, p) -> factory.create(syncId, playerInventory),
                Component.literal(title)));
        return 1;
    }

    // ---- /trash ----

    private static int trash(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();

        if (!ModPermissions.check(player, ModPermissions.TRASH)) {
            ChatUtil.error(player, "You don't have permission to use /trash.");
            return 0;
        }

        // A new 27-slot container is built on each call and is not stored anywhere by this code.
        // Items placed in it are not kept after the menu closes. {@code ENDER_SLOTS} serves here
        // only as the size of three chest rows.
        SimpleContainer container = new SimpleContainer(ENDER_SLOTS);

        player.openMenu(new SimpleMenuProvider(
                (syncId, playerInventory, p) ->
                        ChestMenu.threeRows(syncId, playerInventory, container),
                Component.literal("Trash")));
        return 1;
    }

    /**
     * Resolves a {@code GameProfileArgument} result down to a single profile, erroring if the
     * argument matched multiple players (e.g. {@code @a}) - a viewer container can only mirror one
     * inventory at a time.
     */
    private static GameProfile resolveSingleTarget(
            CommandContext<CommandSourceStack> ctx, ServerPlayer viewer)
            throws CommandSyntaxException {
        Collection<GameProfile> profiles = GameProfileArgument.getGameProfiles(ctx, "target");
        // Anything other than exactly one profile is refused. For example, {@code @a} with three
        // players online gives three profiles.
        if (profiles.size() != 1) {
            ChatUtil.error(viewer, "Please specify exactly one player.");
            // A null return means the error has already been sent, and callers return 0 on null.
            return null;
        }
        return profiles.iterator().next();
    }

    // ---- /invsee <profile> ----

    private static int invsee(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer viewer = (ServerPlayer) ctx.getSource().getEntity();

        if (!ModPermissions.check(viewer, ModPermissions.INVSEE)) {
            ChatUtil.error(viewer, "You don't have permission to use /invsee.");
            return 0;
        }

        GameProfile profile = resolveSingleTarget(ctx, viewer);
        if (profile == null) return 0;
        UUID targetId = profile.getId();
        String targetName = profile.getName();

        // Self-viewing is refused before any online or offline lookup.
        if (targetId.equals(viewer.getUUID())) {
            ChatUtil.error(viewer, "You can't invsee yourself.");
            return 0;
        }

        MinecraftServer server = viewer.getServer();
        // The lookup gives null when the target is not online, and that chooses between the live
        // view and the file view.
        ServerPlayer online = server.getPlayerList().getPlayer(targetId);

        if (online != null) {
            // The live inventory is wrapped directly, so each click edits the target's items at
            // once. With four rows the menu shows container indexes 0 to 35 (hotbar and main
            // storage) and leaves the remaining inventory slots out.
            viewer.openMenu(new SimpleMenuProvider(
                    (syncId, playerInventory, p) -> new ChestMenu(
                            MenuType.GENERIC_9x4, syncId, playerInventory,
                            online.getInventory(), 4) {
                        @Override
                        public boolean stillValid(Player player) {
                            // The live view stays open as long as the target is alive, whatever
                            // the viewer's distance.
                            return online.isAlive();
                        }
                    },
                    Component.literal(targetName + "'s Inventory")));
            return 1;
        }

        // Offline: read the file into a container that this target's viewers share, and write it
        // back on every change, so the file holds each edit when the target joins.
        if (!OfflinePlayerData.hasData(server, targetId)) {
            ChatUtil.error(viewer, "No saved data found for '" + targetName
                    + "' - they've never joined this server.");
            return 0;
        }

        // The loader returns at least 36 entries, because {@code sharedView} reads indexes 0 to 35
        // from it.
        SimpleContainer container = sharedView(OFFLINE_INVENTORIES, server, targetId, MAIN_SLOTS,
                () -> OfflinePlayerData.loadMainInventory(server, targetId),
                items -> OfflinePlayerData.saveMainInventory(server, targetId, items));

        // This notice is sent on every offline open, including when the container is being shared
        // with another viewer.
        ChatUtil.info(viewer, targetName + " is offline - changes are saved to their file when you close this.");

        viewer.openMenu(new SimpleMenuProvider(
                (syncId, playerInventory, p) -> new ChestMenu(
                        MenuType.GENERIC_9x4, syncId, playerInventory, container, 4) {
                    @Override
                    public boolean stillValid(Player player) {
                        // Closes once the target joins, as their live inventory then holds the items.
                        return server.getPlayerList().getPlayer(targetId) == null;
                    }

                    @Override
                    public void removed(Player player) {
                        // The write happens on every close while the target is offline, even with
                        // no edits. All 36 slots are written, with empty ones as ItemStack.EMPTY, so
                        // slots the viewer cleared are saved as empty.
                        super.removed(player);
                        // If the target has joined since the view opened, their live inventory
                        // holds the items and the file is not written.
                        if (server.getPlayerList().getPlayer(targetId) != null) return;
                        NonNullList<ItemStack> out = NonNullList.withSize(MAIN_SLOTS, ItemStack.EMPTY);
                        // The items are copied out by index, so the list written always has
                        // exactly 36 entries.
                        for (int i = 0; i < MAIN_SLOTS; i++) out.set(i, container.getItem(i));
                        OfflinePlayerData.saveMainInventory(server, targetId, out);
                    }
                },
                Component.literal(targetName + "'s Inventory (offline)")));
        return 1;
    }

    // ---- /endersee <profile> ----

    private static int endersee(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer viewer = (ServerPlayer) ctx.getSource().getEntity();

        if (!ModPermissions.check(viewer, ModPermissions.ENDERSEE)) {
            ChatUtil.error(viewer, "You don't have permission to use /endersee.");
            return 0;
        }

        // Target resolution and the self-check follow the same rules as in {@code invsee}, but
        // this path points the caller to {@code /ec}.
        GameProfile profile = resolveSingleTarget(ctx, viewer);
        if (profile == null) return 0;
        UUID targetId = profile.getId();
        String targetName = profile.getName();

        if (targetId.equals(viewer.getUUID())) {
            ChatUtil.error(viewer, "You can't endersee yourself - use /ec instead.");
            return 0;
        }

        MinecraftServer server = viewer.getServer();
        ServerPlayer online = server.getPlayerList().getPlayer(targetId);

        // The target's live ender chest is wrapped directly as three rows of 27 slots.
        if (online != null) {
            viewer.openMenu(new SimpleMenuProvider(
                    (syncId, playerInventory, p) -> new ChestMenu(
                            MenuType.GENERIC_9x3, syncId, playerInventory,
                            online.getEnderChestInventory(), 3) {
                        @Override
                        public boolean stillValid(Player player) {
                            return online.isAlive();
                        }
                    },
                    Component.literal(targetName + "'s Ender Chest")));
            return 1;
        }

        if (!OfflinePlayerData.hasData(server, targetId)) {
            ChatUtil.error(viewer, "No saved data found for '" + targetName
                    + "' - they've never joined this server.");
            return 0;
        }

        // The list must hold at least ENDER_SLOTS entries; indexes 0..26 are copied into a
        // detached container that this target's viewers share and that is written back on every
        // change and on close.
        SimpleContainer container = sharedView(OFFLINE_ENDER_CHESTS, server, targetId, ENDER_SLOTS,
                () -> OfflinePlayerData.loadEnderChest(server, targetId),
                items -> OfflinePlayerData.saveEnderChest(server, targetId, items));

        // As with {@code invsee}, this notice is sent on every offline open.
        ChatUtil.info(viewer, targetName + " is offline - changes are saved to their file when you close this.");

        viewer.openMenu(new SimpleMenuProvider(
                (syncId, playerInventory, p) -> new ChestMenu(
                        MenuType.GENERIC_9x3, syncId, playerInventory, container, 3) {
                    @Override
                    public boolean stillValid(Player player) {
                        // Same rule as the offline /invsee: the view closes once the target joins.
                        return server.getPlayerList().getPlayer(targetId) == null;
                    }

                    @Override
                    public void removed(Player player) {
                        // Writes all 27 slots on every close while the target is offline, with
                        // cleared slots saved as ItemStack.EMPTY.
                        super.removed(player);
                        // A target who has rejoined owns their live ender chest, so nothing is
                        // written here.
                        if (server.getPlayerList().getPlayer(targetId) != null) return;
                        NonNullList<ItemStack> out = NonNullList.withSize(ENDER_SLOTS, ItemStack.EMPTY);
                        for (int i = 0; i < ENDER_SLOTS; i++) out.set(i, container.getItem(i));
                        OfflinePlayerData.saveEnderChest(server, targetId, out);
                    }
                },
                Component.literal(targetName + "'s Ender Chest (offline)")));
        return 1;
    }

    /**
     * The container that an offline target's viewers share: the open one while anyone views it,
     * else a fresh copy of the file that writes every change back.
     */
    private static SimpleContainer sharedView(Map<UUID, SimpleContainer> views, MinecraftServer server, UUID targetId,
            int size, Supplier<NonNullList<ItemStack>> load, Consumer<NonNullList<ItemStack>> save) {
        // {@code compute} either keeps the current entry for this target or replaces it in one map
        // operation. For example, if A opens an offline target and B opens the same target while
        // A's menu is still up, B gets A's container. Once both have closed, the next call reloads
        // the file.
        return views.compute(targetId, (id, open) -> {
            if (open != null && viewed(server, open)) return open;
            // Loading happens only when no viewer holds the old container, so the file is read
            // fresh for each new viewing session.
            NonNullList<ItemStack> loaded = load.get();
            SimpleContainer fresh = new SimpleContainer(size);
            // Only the first {@code size} entries are copied and any extra ones are ignored. A
            // shorter list makes {@code get(i)} throw.
            for (int i = 0; i < size; i++) fresh.setItem(i, loaded.get(i));
            // The listener saves the container's whole item list on every change notification, not
            // just the slot that changed.
            fresh.addListener(changed -> save.accept(fresh.getItems()));
            return fresh;
        });
    }

    /**
     * Whether someone still has a menu on an offline view's container. One that nobody has open
     * may be stale, so the next view reads the file again.
     */
    private static boolean viewed(MinecraftServer server, SimpleContainer container) {
        // The check uses identity on each online player's current {@code ChestMenu}. For example,
        // if the target joins, plays and leaves, the file changes while the old container sits
        // unviewed, and it is then read again.
        return server.getPlayerList().getPlayers().stream()
                .anyMatch(p -> p.containerMenu instanceof ChestMenu menu && menu.getContainer() == container);
    }

    // ---- /ec ----

    private static int enderchestSelf(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player = (ServerPlayer) ctx.getSource().getEntity();

        if (!ModPermissions.check(player, ModPermissions.ENDERCHEST_SELF)) {
            ChatUtil.error(player, "You don't have permission to use /ec.");
            return 0;
        }

        // The caller's live ender chest is opened directly, so edits apply at once with no file
        // write.
        player.openMenu(new SimpleMenuProvider(
                (syncId, playerInventory, p) ->
                        ChestMenu.threeRows(syncId, playerInventory, player.getEnderChestInventory()),
                Component.literal("Ender Chest")));
        return 1;
    }
}
