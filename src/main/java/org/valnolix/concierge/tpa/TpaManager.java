/*
 * Tracks teleport requests and per-requester cooldowns, and turns an accepted request into a
 * warmup-delayed teleport. A sender calls sendRequest, which stores the request under the target's
 * UUID and stamps the sender's send time. The target later looks it up through getPendingFor and
 * hands it to accept, which consumes it and schedules the move on the shared WarmupManager.
 * Expired requests are pruned lazily on lookup and in bulk by tickExpiry, and removePlayer drops
 * everything tied to a departing player.
 */
package org.valnolix.concierge.tpa;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.valnolix.concierge.Config;
import org.valnolix.concierge.back.BackManager;
import org.valnolix.concierge.data.LocationData;
import org.valnolix.concierge.permission.ModPermissions;
import org.valnolix.concierge.util.ChatUtil;
import org.valnolix.concierge.warmup.WarmupManager;

public class TpaManager {

    /**
     * One request per target; a newer request to the same target replaces the older one.
     */
    private final Map<UUID, TpaRequest> pendingByTarget = new HashMap<>();
    /**
     * Keyed by requester UUID, holding the wall-clock millis of their last sendRequest.
     */
    private final Map<UUID, Long> lastSentAt = new HashMap<>();
    private final WarmupManager warmupManager;

    public TpaManager(WarmupManager warmupManager) {
        this.warmupManager = warmupManager;
    }

    /**
     * Example: cooldown 30, last send 10 s ago gives 10000 < 30000, so still on cooldown; players
     * holding the bypass permission never are.
     */
    public boolean isOnCooldown(ServerPlayer requester) {
        if (ModPermissions.check(requester, ModPermissions.ADMIN_BYPASS_COOLDOWN)) {
            return false;
        }
        Long last = lastSentAt.get(requester.getUUID());
        if (last == null) {
            return false;
        }
        int cooldown = ModPermissions.checkInt(requester, ModPermissions.TPA_COOLDOWN);
        return System.currentTimeMillis() - last < cooldown * 1000L;
    }

    /**
     * Rounds up so a partial second still shows as one; 20500 ms left gives 21. Unlike
     * isOnCooldown it ignores the bypass permission.
     */
    public int cooldownRemainingSeconds(ServerPlayer requester) {
        Long last = lastSentAt.get(requester.getUUID());
        if (last == null) {
            return 0;
        }
        int cooldown = ModPermissions.checkInt(requester, ModPermissions.TPA_COOLDOWN);
        long remainingMs = cooldown * 1000L - (System.currentTimeMillis() - last);
        return (int) Math.max(0, Math.ceil(remainingMs / 1000.0));
    }

    public void sendRequest(ServerPlayer requester, ServerPlayer target, TpaMode mode) {
        int timeout = Config.tpaRequestTimeoutSeconds();
        // The long multiplier keeps large timeouts from overflowing int; a 60 s timeout expires
        // 60000 ms from now.
        long expiry = System.currentTimeMillis() + timeout * 1000L;
        pendingByTarget.put(target.getUUID(), new TpaRequest(requester.getUUID(), target.getUUID(), mode, expiry));
        lastSentAt.put(requester.getUUID(), System.currentTimeMillis());
    }

    public Optional<TpaRequest> getPendingFor(UUID targetUUID) {
        TpaRequest req = pendingByTarget.get(targetUUID);
        if (req == null) {
            return Optional.empty();
        }
        if (req.isExpired()) {
            pendingByTarget.remove(targetUUID);
            return Optional.empty();
        }
        return Optional.of(req);
    }

    public void clear(UUID targetUUID) {
        pendingByTarget.remove(targetUUID);
    }

    /**
     * The request is cleared first, so it is consumed even when either player has gone offline and
     * nothing else happens.
     */
    public void accept(MinecraftServer server, TpaRequest request) {
        clear(request.target);
        ServerPlayer requester = server.getPlayerList().getPlayer(request.requester);
        ServerPlayer target = server.getPlayerList().getPlayer(request.target);
        if (requester == null || target == null) {
            return;
        }

        // TPA moves the requester to the target; TPAHERE moves the target to the requester.
        ServerPlayer moving = request.mode == TpaMode.TPA ? requester : target;
        ServerPlayer anchor = request.mode == TpaMode.TPA ? target : requester;
        UUID anchorId = anchor.getUUID();

        // Saves the moving player's current position before the warmup begins.
        BackManager.record(moving);

        int warmup = ModPermissions.resolveWarmup(moving, ModPermissions.TPA_WARMUP);
        // The destination is resolved by anchor UUID when the warmup completes, so it follows the
        // anchor's latest position and yields null if the anchor has logged off.
        warmupManager.schedule(moving, warmup, srv -> {
            ServerPlayer live = srv.getPlayerList().getPlayer(anchorId);
            return live != null ? LocationData.of(live) : null;
        }, anchor.getGameProfile().getName());

        // Both confirmations go out immediately, before the warmup has finished.
        ChatUtil.success(target, "Accepted teleport request from " + requester.getGameProfile().getName() + ".");
        ChatUtil.success(requester, target.getGameProfile().getName() + " accepted your teleport request.");
    }

    public void tickExpiry() {
        pendingByTarget.entrySet().removeIf(e -> e.getValue().isExpired());
    }

    public void removePlayer(UUID uuid) {
        pendingByTarget.remove(uuid);
        lastSentAt.remove(uuid);
        // Also discards requests this player sent to others, not just the one addressed to them.
        pendingByTarget.values().removeIf(req -> req.requester.equals(uuid));
    }
}
