/*
 * Checks what happens on join and leave, the event listeners, config loading and the public API.
 * meta reads a player's record, stored as JSON under concierge/players in the game directory, into
 * PlayerMetaData with Gson. The first-join test sets a spawn, captures standard error to read the
 * log lines, and then checks the greeting, the saved playtime and that leaving clears pending
 * state. Other tests record tracked join and leave events, load FabricConfig from a temporary
 * directory, and read managers through ConciergeAPI.
 */
package org.valnolix.concierge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valnolix.concierge.TestServer.DIR;
import static org.valnolix.concierge.TestServer.SERVER;
import static org.valnolix.concierge.TestServer.join;
import static org.valnolix.concierge.TestServer.joinOp;
import static org.valnolix.concierge.TestServer.move;
import static org.valnolix.concierge.TestServer.run;
import static org.valnolix.concierge.TestServer.waitSeconds;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.valnolix.concierge.api.ConciergeAPI;
import org.valnolix.concierge.api.events.ConciergeEvents;
import org.valnolix.concierge.data.PlayerMetaData;
import org.valnolix.concierge.fabric.FabricConfig;

class JoinConfigApiTest {

    private static PlayerMetaData meta(ServerPlayer player) throws Exception {
        return new Gson().fromJson(Files.readString(DIR.resolve("concierge/players/" + player.getUUID() + ".json")),
                PlayerMetaData.class);
    }

    @Test
    void firstJoinIsSentToSpawnWelcomedAndLoggedAndLeavingAddsPlaytimeAndClearsTheirState() throws Exception {
        ServerPlayer other = joinOp("greeter");
        // A spawn in the End at x 77 makes a first-join teleport easy to tell apart.
        other.teleportTo(SERVER.getLevel(Level.END), 77, 64, -77, 0, 0);
        run(other, "/setspawn");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The log lines checked at the end are read from this capture. The finally block restores
        // standard error even if an assertion fails.
        System.setErr(new PrintStream(log, true));
        try {
            ServerPlayer p = join("newcomer");
            assertEquals(SERVER.getLevel(Level.END), p.level());
            assertEquals(77, p.getX());
            assertTrue(p.messages.contains("[Concierge] Welcome newcomer to the server!"));
            // The greeting reaches both the newcomer and the player already online.
            assertTrue(other.messages.contains("[Concierge] Welcome newcomer to the server!"));
            // The record is written at join time with no playtime yet.
            assertEquals(0, meta(p).totalPlaytimeMillis);

            // This builds up state that leaving must clear: an outgoing request, and a home warmup
            // that is still pending when the player leaves 0.2 seconds later.
            run(p, "/tpa greeter");
            run(p, "/sethome");
            move(p, 0, 64, 0);
            run(p, "/home");
            waitSeconds(0.2);
            p.connection.onDisconnect();
            // The 0.2-second wait shows up as at least 200 ms of playtime.
            assertTrue(meta(p).totalPlaytimeMillis >= 200);
            assertFalse(Concierge.getInstance().getWarmupManager().hasPending(p));
            // The greeter no longer has the request from the player who left.
            assertEquals("[Concierge] You have no pending teleport requests.", run(other, "/tpaccept"));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("INFO Concierge - newcomer joined for the first time."));
        // The session lasted well under a second, so integer division logs it as 0s.
        assertTrue(log.toString().contains("INFO Concierge - newcomer left after 0s."));
    }

    @Test
    void listenersHearAReturningJoinWithItsLastSeenTimeAndTheLeave() throws Exception {
        List<ConciergeEvents.TrackedJoin> joins = new ArrayList<>();
        List<ConciergeEvents.TrackedLeave> leaves = new ArrayList<>();
        ConciergeEvents.onTrackedJoin(joins::add);
        ConciergeEvents.onTrackedLeave(leaves::add);
        ServerPlayer first = join("regular");
        // The newest recorded event is checked.
        assertTrue(joins.get(joins.size() - 1).firstJoin());
        first.connection.onDisconnect();
        assertEquals(first, leaves.get(leaves.size() - 1).player());
        // The last-seen time saved at leave should come back on the next join.
        long lastSeen = meta(first).lastSeenEpochMillis;

        ServerPlayer again = join("regular");
        ConciergeEvents.TrackedJoin join = joins.get(joins.size() - 1);
        assertFalse(join.firstJoin());
        assertEquals(lastSeen, join.lastSeenEpochMillis());
        // A returning player gets no welcome.
        assertFalse(again.messages.stream().anyMatch(m -> m.contains("Welcome")));
        again.connection.onDisconnect();

        Path file = DIR.resolve("concierge/players/" + again.getUUID() + ".json");
        // The record is replaced with truncated JSON.
        Files.writeString(file, "{\"firstJoinEpochMillis\": 17");
        join("regular").connection.onDisconnect();
        assertFalse(joins.get(joins.size() - 1).firstJoin());
        // The join still counts as a return visit, and after the leave the file still holds the
        // exact truncated text.
        assertEquals("{\"firstJoinEpochMillis\": 17", Files.readString(file));
    }

    @Test
    void configIsWrittenWithItsDefaultsAndFieldsMissingFromTheFileKeepThem(@TempDir Path dir) throws Exception {
        // An empty directory gets a file written with the defaults.
        FabricConfig defaults = FabricConfig.load(dir);
        assertTrue(Files.readString(dir.resolve("concierge.json")).contains("\"tpaRequestTimeoutSeconds\": 60"));
        assertEquals(30, defaults.tpaCooldownSeconds());
        // A file with only two keys sets those two, and spawnWarmupSeconds keeps its default of 3.
        Files.writeString(dir.resolve("concierge.json"), "{\"homeWarmupSeconds\": 7, \"announceFirstJoin\": false}");
        FabricConfig read = FabricConfig.load(dir);
        assertEquals(7, read.homeWarmupSeconds());
        assertFalse(read.announceFirstJoin());
        assertEquals(3, read.spawnWarmupSeconds());
        // Config still answers 1, because load only returns an object and does not change the
        // settings the running mod reads.
        assertEquals(1, Config.homeWarmupSeconds());
    }

    @Test
    void apiHandsOutTheManagersThatCommandsUse() {
        ServerPlayer p = join("plugin");
        join("host2");
        run(p, "/sethome api");
        // A home saved by command is visible through the API, so both use the same manager.
        assertTrue(ConciergeAPI.getHomeManager().getHome(p.getUUID(), "api").isPresent());
        run(p, "/tpa host2");
        // The cooldown started by /tpa shows up through the API's TpaManager.
        assertTrue(ConciergeAPI.getTpaManager().isOnCooldown(p));
    }
}
