/*
 * Wires the mod into Fabric. On initialisation it first sets up Platform with the Fabric
 * permission resolver, the config loaded from the config directory, both directories and the name
 * "Fabric", and then initialises Concierge. It registers listeners for server start, command
 * registration, the end of each tick, player join and player disconnect. Join records player
 * metadata; on a first join it may teleport to spawn and greet everyone, then it logs and fires
 * the join event. Disconnect records the session, logs, fires the leave event and then drops that
 * player's state from each manager.
 */
package org.valnolix.concierge.fabric;

import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;

import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.Config;
import org.valnolix.concierge.api.events.ConciergeEvents;
import org.valnolix.concierge.back.BackManager;
import org.valnolix.concierge.commands.CommandRegistry;
import org.valnolix.concierge.data.LocationData;
import org.valnolix.concierge.data.PlayerMetaManager;
import org.valnolix.concierge.platform.Platform;
import org.valnolix.concierge.util.ChatUtil;
import org.valnolix.concierge.util.TeleportUtil;

/**
 * The Fabric loader module: initialises Platform and Concierge, then hands the server's events
 * to the managers.
 */
public class ConciergeFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        FabricLoader loader = FabricLoader.getInstance();
        // The config is read once, at initialisation; FabricConfig.load writes a default file if
        // there is none.
        Platform.init(new FabricPermissionResolver(), FabricConfig.load(loader.getConfigDir()),
                loader.getConfigDir(), loader.getGameDir(), "Fabric");
        // Runs only after Platform.init.
        Concierge.init();

        ServerLifecycleEvents.SERVER_STARTING.register(server -> Concierge.getInstance().onServerStarting(server));
        // Every command is registered each time Fabric raises the event; the registry access and
        // environment are ignored.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                CommandRegistry.registerAll(dispatcher));
        // Warmups and request expiry run on wall-clock deadlines that are only checked here.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs after every server tick, so a warmup or expiry is noticed at most one tick
            // after its deadline.
            Concierge.getInstance().getWarmupManager().tick(server);
            Concierge.getInstance().getTpaManager().tickExpiry();
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            String name = player.getGameProfile().getName();
            // recordJoin runs first, and its result (first-join flag and previous last-seen time)
            // drives everything below.
            PlayerMetaManager.JoinResult join = Concierge.getInstance().getPlayerMetaManager().recordJoin(player);
            if (join.firstJoin()) {
                // The spawn is looked up only when first-join teleport is enabled. A null spawn
                // means the player is not moved.
                LocationData spawn = Config.teleportToSpawnOnFirstJoin()
                        ? Concierge.getInstance().getSpawnManager().getEffectiveSpawn(server) : null;
                if (spawn != null) {
                    TeleportUtil.teleport(player, spawn);
                }
                if (Config.announceFirstJoin()) {
                    // Every online player gets the greeting, the newcomer included, since they are
                    // already in the player list.
                    server.getPlayerList().getPlayers().forEach(online ->
                            ChatUtil.info(online, "Welcome " + name + " to the server!"));
                }
            }
            if (Config.logJoinLeaveToConsole()) {
                // This logs, for example, "newcomer joined for the first time." or, for a
                // returning player, "newcomer joined.".
                Concierge.LOGGER.info("{} joined{}.", name, join.firstJoin() ? " for the first time" : "");
            }
            // Listeners are told after any teleport and greeting, and they get the last-seen time
            // recorded before this join.
            ConciergeEvents.fireJoin(new ConciergeEvents.TrackedJoin(player, join.firstJoin(),
                    join.previousLastSeenEpochMillis()));
        });

        // Per-player state goes with the player, so nothing from this session outlives it.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ServerPlayer player = handler.getPlayer();
            UUID uuid = player.getUUID();
            // recordLeave returns the session length in milliseconds. The log divides it by 1000
            // with integer division, so a 999 ms session shows as "0s".
            long session = Concierge.getInstance().getPlayerMetaManager().recordLeave(player);
            if (Config.logJoinLeaveToConsole()) {
                Concierge.LOGGER.info("{} left after {}s.", player.getGameProfile().getName(), session / 1000);
            }
            // The leave event fires before the managers forget the player, so listeners still see
            // their state.
            ConciergeEvents.fireLeave(new ConciergeEvents.TrackedLeave(player, session));
            // Cancelling the warmup keeps a pending teleport from running for a player who has
            // gone.
            Concierge.getInstance().getWarmupManager().cancel(player);
            Concierge.getInstance().getTpaManager().removePlayer(uuid);
            Concierge.getInstance().getHomeManager().unload(uuid);
            Concierge.getInstance().getKitManager().removePlayer(uuid);
            BackManager.remove(uuid);
        });
    }
}
