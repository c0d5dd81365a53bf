/*
 * Static listener registry for player join and leave events: code registers listeners with
 * onTrackedJoin/onTrackedLeave, and fireJoin/fireLeave hand one event record to each registered
 * listener on the calling thread.
 */
package org.valnolix.concierge.api.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

/**
 * Lightweight Java-native event bus for inter-system communication.
 *
 * <p>Listeners are invoked synchronously, in registration order.
 */
public final class ConciergeEvents {

    private ConciergeEvents() {}

    /** Captures the context of a join for tracked players only. */
    public record TrackedJoin(ServerPlayer player, boolean firstJoin, long lastSeenEpochMillis) {}

    public record TrackedLeave(ServerPlayer player, long sessionLengthMillis) {}

    @FunctionalInterface
    public interface JoinListener {
        void onJoin(TrackedJoin event);
    }

    @FunctionalInterface
    public interface LeaveListener {
        void onLeave(TrackedLeave event);
    }

    /**
     * Copy-on-write lists make each fire loop walk a snapshot, so a listener added during a fire
     * is first called on the next event; adding one listener twice makes it run twice.
     */
    private static final List<JoinListener> JOIN_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<LeaveListener> LEAVE_LISTENERS = new CopyOnWriteArrayList<>();

    public static void onTrackedJoin(JoinListener listener) {
        JOIN_LISTENERS.add(listener);
    }

    public static void onTrackedLeave(LeaveListener listener) {
        LEAVE_LISTENERS.add(listener);
    }

    public static void fireJoin(TrackedJoin event) {
        // No exception handling here: a listener that throws stops the loop and the exception
        // reaches the caller of fireJoin.
        for (JoinListener listener : JOIN_LISTENERS) {
            listener.onJoin(event);
        }
    }

    public static void fireLeave(TrackedLeave event) {
        for (LeaveListener listener : LEAVE_LISTENERS) {
            listener.onLeave(event);
        }
    }
}
