package org.valnolix.concierge.warmup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Config;
import org.valnolix.concierge.data.LocationData;
import org.valnolix.concierge.util.ChatUtil;
import org.valnolix.concierge.util.TeleportUtil;

/**
 * In-memory teleport warmup tracker. Pending teleports are polled on each tick and executed once
 * their timer elapses, or cancelled if Config.cancelWarmupOnMove() is set and the player's position
 * drifted past MOVE_THRESHOLD_SQ since the warmup was scheduled.
 */
public class WarmupManager {
	/** Movement tolerance (in blocks, squared) before a warmup is considered "moved". */
	private static final double MOVE_THRESHOLD_SQ = 0.09;

	/**
	 * Keyed by player UUID, so scheduling again replaces an earlier warmup: at most one per
	 * player.
	 */
	private final Map<UUID, PendingWarmup> pending = new HashMap<>();

	/**
	 * Schedules a teleport after the given warmup. If warmup is 0 seconds or less, executes
	 * immediately instead.
	 */
	public void schedule(ServerPlayer player, int warmupSeconds, TeleportDestination destination, String label) {
		if (warmupSeconds <= 0) {
			execute(player, destination, label);
			return;
		}

		pending.put(player.getUUID(),
				new PendingWarmup(player.getUUID(), destination,
						System.currentTimeMillis() + warmupSeconds * 1000L,
						player.getX(), player.getY(), player.getZ(), label));
		ChatUtil.info(player, "Teleporting to " + label + " in " + warmupSeconds + "s. Don't move!");
	}

	/** Cancels a pending warmup for the given player, if one exists. */
	public void cancel(ServerPlayer player) {
		pending.remove(player.getUUID());
	}

	public boolean hasPending(ServerPlayer player) {
		return pending.containsKey(player.getUUID());
	}

	/** Called once per server tick; executes due teleports and cancels moved players. */
	public void tick(MinecraftServer server) {
		if (pending.isEmpty()) {
			return;
		}

		// An explicit iterator lets entries be removed mid-loop without
		// ConcurrentModificationException.
		Iterator<Map.Entry<UUID, PendingWarmup>> it = pending.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<UUID, PendingWarmup> entry = it.next();
			PendingWarmup warmup = entry.getValue();
			ServerPlayer player = server.getPlayerList().getPlayer(warmup.playerId);

			// Player is offline, so the warmup is dropped without a message.
			if (player == null) {
				it.remove();
				continue;
			}

			// Movement is checked before the deadline, so moving on the final tick still cancels.
			if (Config.cancelWarmupOnMove() && moved(player, warmup)) {
				ChatUtil.error(player, "Teleport cancelled - you moved.");
				it.remove();
				continue;
			}

			if (System.currentTimeMillis() >= warmup.readyAtEpochMillis) {
				// Removed before executing, so an unresolvable destination is not retried on later
				// ticks.
				it.remove();
				execute(player, warmup.destination, warmup.label);
			}
		}
	}

	private boolean moved(ServerPlayer player, PendingWarmup warmup) {
		double dx = player.getX() - warmup.startX;
		double dy = player.getY() - warmup.startY;
		double dz = player.getZ() - warmup.startZ;
		// Squared distance avoids sqrt; 0.09 means 0.3 blocks, so a 0.2-block step (0.04) is
		// tolerated.
		return dx * dx + dy * dy + dz * dz > MOVE_THRESHOLD_SQ;
	}

	private void execute(ServerPlayer player, TeleportDestination destination, String label) {
		LocationData location = destination.resolve(player.getServer());

		if (location == null) {
			ChatUtil.error(player, "Teleport to " + label + " failed - destination is no longer available.");
			return;
		}

		TeleportUtil.teleport(player, location);
		ChatUtil.success(player, "Teleported to " + label + ".");
	}
}
