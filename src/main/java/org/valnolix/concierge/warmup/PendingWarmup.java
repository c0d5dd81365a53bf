/*
 * Holds one scheduled teleport for WarmupManager's per-tick polling: the player, a destination
 * resolved later, when it is due, and where the player started.
 */
package org.valnolix.concierge.warmup;

import java.util.UUID;

/** Runtime-only tracker entry for an in-progress warmup. */
class PendingWarmup {
	final UUID playerId;
	final TeleportDestination destination;
	/**
	 * Epoch milliseconds; a 5-second warmup yields now plus 5000.
	 */
	final long readyAtEpochMillis;
	/**
	 * Used for the move check, which trips when squared distance exceeds 0.09.
	 */
	final double startX;
	final double startY;
	final double startZ;
	final String label;

	PendingWarmup(UUID playerId, TeleportDestination destination, long readyAtEpochMillis,
				  double startX, double startY, double startZ, String label) {
		this.playerId = playerId;
		this.destination = destination;
		this.readyAtEpochMillis = readyAtEpochMillis;
		this.startX = startX;
		this.startY = startY;
		this.startZ = startZ;
		this.label = label;
	}
}
