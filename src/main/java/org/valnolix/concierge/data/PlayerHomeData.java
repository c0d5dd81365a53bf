package org.valnolix.concierge.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Persisted record of a single player's named home locations.
 * Serialised as JSON: {@code <world>/concierge/homes/<uuid>.json}.
 */
public class PlayerHomeData {

    /** Home name -> location. LinkedHashMap preserves insertion order. */
    public Map<String, LocationData> homes = new LinkedHashMap<>();
}
