/*
 * Immutable teleport request naming requester, target and mode, with an absolute expiry time in
 * epoch milliseconds.
 */
package org.valnolix.concierge.tpa;

import java.util.UUID;

public class TpaRequest {

    public final UUID requester;
    public final UUID target;
    public final TpaMode mode;
    public final long expiresAtEpochMillis;

    public TpaRequest(UUID requester, UUID target, TpaMode mode, long expiresAtEpochMillis) {
        this.requester = requester;
        this.target = target;
        this.mode = mode;
        this.expiresAtEpochMillis = expiresAtEpochMillis;
    }

    public boolean isExpired() {
        // Strictly greater, so the request is still valid at exactly its expiry millisecond.
        return System.currentTimeMillis() > expiresAtEpochMillis;
    }
}
