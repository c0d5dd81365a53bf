/*
 * Static shortcuts to the home, spawn and TPA managers through Concierge.getInstance(), so every
 * call throws IllegalStateException until Concierge.init() has run.
 */
package org.valnolix.concierge.api;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.data.HomeManager;
import org.valnolix.concierge.data.SpawnManager;
import org.valnolix.concierge.tpa.TpaManager;

/**
 * Public API surface giving access to Concierge's home, spawn and TPA managers.
 */
public final class ConciergeAPI {

    private ConciergeAPI() {}

    public static HomeManager getHomeManager() {
        return Concierge.getInstance().getHomeManager();
    }

    public static SpawnManager getSpawnManager() {
        return Concierge.getInstance().getSpawnManager();
    }

    public static TpaManager getTpaManager() {
        return Concierge.getInstance().getTpaManager();
    }
}
