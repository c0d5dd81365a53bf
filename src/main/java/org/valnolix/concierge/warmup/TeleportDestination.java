package org.valnolix.concierge.warmup;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

import org.valnolix.concierge.data.LocationData;

/**
 * Resolves the player's destination lazily, *at teleport time* rather than when the warmup was
 * scheduled. A null return means the destination can no longer be resolved and the teleport is
 * aborted with a message.
 */
@FunctionalInterface
public interface TeleportDestination {
	/**
	 * Null means unresolvable now; execute() then tells the player it failed and skips the
	 * teleport.
	 */
	@Nullable
	LocationData resolve(MinecraftServer server);
}
