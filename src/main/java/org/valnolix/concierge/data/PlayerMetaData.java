package org.valnolix.concierge.data;

/**
 * Per-player persisted metadata: first join, last seen, and total playtime.
 * Gson handles serialisation automatically (primitive fields only).
 */
public class PlayerMetaData {

    /** Wall-clock timestamp of first-ever join (ms since epoch). */
    public long firstJoinEpochMillis;

    /** Wall-clock timestamp of most recent join or disconnect. */
    public long lastSeenEpochMillis;

    /** Accumulated playtime across all sessions (ms). */
    public long totalPlaytimeMillis;
}
