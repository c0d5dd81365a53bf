/*
 * Holds the mod's managers in one instance built by init(), after which any code reaches them
 * through getInstance(). The constructor creates all six managers, handing the WarmupManager to
 * the TpaManager so both work through the same object. When the server starts, onServerStarting()
 * initialises the storage of the home, spawn, player-meta and kit managers. getInstance() throws
 * until init() has run, so the loader must call init() before anything asks for a manager.
 */
package org.valnolix.concierge;

import net.minecraft.server.MinecraftServer;

import org.valnolix.concierge.data.HomeManager;
import org.valnolix.concierge.data.PlayerMetaManager;
import org.valnolix.concierge.data.SpawnManager;
import org.valnolix.concierge.kit.KitManager;
import org.valnolix.concierge.platform.Platform;
import org.valnolix.concierge.tpa.TpaManager;
import org.valnolix.concierge.warmup.WarmupManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central mod-wide state holder. Owns every manager that
 * other classes access on demand.
 */
public class Concierge {

    public static final String MOD_ID = "concierge";
    public static final Logger LOGGER = LoggerFactory.getLogger("Concierge");

    /**
     * Stays null until init() runs; while it is null, getInstance() throws instead of returning
     * null.
     */
    private static Concierge instance;

    private final HomeManager homeManager;
    private final SpawnManager spawnManager;
    private final WarmupManager warmupManager;
    private final TpaManager tpaManager;
    private final PlayerMetaManager playerMetaManager;
    private final KitManager kitManager;

    /**
     * warmupManager is built before tpaManager because the TpaManager constructor takes it.
     */
    private Concierge() {
        this.homeManager = new HomeManager();
        this.spawnManager = new SpawnManager();
        this.warmupManager = new WarmupManager();
        this.tpaManager = new TpaManager(warmupManager);
        this.playerMetaManager = new PlayerMetaManager();
        this.kitManager = new KitManager();
    }

    /**
     * A repeated call only logs a warning and keeps the first instance, so existing managers and
     * their state are never rebuilt.
     */
    public static void init() {
        if (instance != null) {
            LOGGER.warn("Concierge.init() called more than once - ignoring.");
            return;
        }
        instance = new Concierge();
        LOGGER.info("Concierge initializing on {} (server-sided only).", Platform.loaderName());
    }

    public static Concierge getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Concierge.init() has not been called by the loader module yet.");
        }
        return instance;
    }

    /** Initializes the data storage of every manager when the server starts. */
    public void onServerStarting(MinecraftServer server) {
        // Only four managers get this call; the warmup and TPA managers receive nothing here.
        homeManager.onServerStart(server);
        spawnManager.onServerStart(server);
        playerMetaManager.onServerStart(server);
        kitManager.onServerStart(server);
        LOGGER.info("Concierge data storage initialized.");
    }

    public HomeManager getHomeManager() {
        return homeManager;
    }

    public SpawnManager getSpawnManager() {
        return spawnManager;
    }

    public WarmupManager getWarmupManager() {
        return warmupManager;
    }

    public TpaManager getTpaManager() {
        return tpaManager;
    }

    public PlayerMetaManager getPlayerMetaManager() {
        return playerMetaManager;
    }

    public KitManager getKitManager() {
        return kitManager;
    }
}
