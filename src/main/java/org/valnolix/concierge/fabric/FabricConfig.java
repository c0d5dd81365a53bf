/*
 * Holds the mod settings read from a JSON file in the config directory. load either parses the
 * existing file or writes the defaults to a new one, and each getter returns its field as read.
 * Gson builds the object with the implicit no-argument constructor, so the field initialisers run
 * first, and any key absent from the file keeps its default.
 */
package org.valnolix.concierge.fabric;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.valnolix.concierge.Concierge;
import org.valnolix.concierge.platform.ConfigProvider;

/**
 * The Fabric config, {@code <config dir>/concierge.json}: one field per ConfigProvider method.
 * Fields missing from the file keep the defaults set here.
 */
public class FabricConfig implements ConfigProvider {

    /**
     * Pretty printing puts one field per line in the written file, such as
     * "tpaRequestTimeoutSeconds": 60.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The fields are not final because Gson sets them by reflection. All durations are in seconds.
     */
    private int tpaRequestTimeoutSeconds = 60;
    private int tpaCooldownSeconds = 30;
    private int tpaWarmupSeconds = 3;
    private int homeWarmupSeconds = 3;
    private int spawnWarmupSeconds = 3;
    private int backWarmupSeconds = 3;
    private boolean cancelWarmupOnMove = true;
    private boolean teleportToSpawnOnFirstJoin = true;
    private boolean logJoinLeaveToConsole = true;
    private boolean announceFirstJoin = true;

    /**
     * Reads the file, or writes one with the defaults when there is none, so the settings can be
     * found and edited. A file that can't be read or written is logged and the defaults apply.
     */
    public static FabricConfig load(Path configDir) {
        Path file = configDir.resolve("concierge.json");
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                // Gson returns null for an empty file, and that case falls through to the defaults
                // below.
                FabricConfig config = GSON.fromJson(reader, FabricConfig.class);
                if (config != null) return config;
            } catch (IOException e) {
                Concierge.LOGGER.error("Failed to read {}", file, e);
            }
            // Reached after a null parse or a read error. The existing file is left as it is and
            // is not rewritten with defaults.
            return new FabricConfig();
        }
        FabricConfig defaults = new FabricConfig();
        try {
            // Creates the config directory, and any missing parents, before writing.
            Files.createDirectories(configDir);
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(defaults, writer);
            }
        } catch (IOException e) {
            // A failed write is only logged, and the defaults are still returned and used.
            Concierge.LOGGER.error("Failed to write {}", file, e);
        }
        return defaults;
    }

    /**
     * The getters apply no range checks, so a value from the file reaches callers unchanged.
     */
    @Override
    public int tpaRequestTimeoutSeconds() {
        return tpaRequestTimeoutSeconds;
    }

    @Override
    public int tpaCooldownSeconds() {
        return tpaCooldownSeconds;
    }

    @Override
    public int tpaWarmupSeconds() {
        return tpaWarmupSeconds;
    }

    @Override
    public int homeWarmupSeconds() {
        return homeWarmupSeconds;
    }

    @Override
    public int spawnWarmupSeconds() {
        return spawnWarmupSeconds;
    }

    @Override
    public int backWarmupSeconds() {
        return backWarmupSeconds;
    }

    @Override
    public boolean cancelWarmupOnMove() {
        return cancelWarmupOnMove;
    }

    @Override
    public boolean teleportToSpawnOnFirstJoin() {
        return teleportToSpawnOnFirstJoin;
    }

    @Override
    public boolean logJoinLeaveToConsole() {
        return logJoinLeaveToConsole;
    }

    @Override
    public boolean announceFirstJoin() {
        return announceFirstJoin;
    }
}
