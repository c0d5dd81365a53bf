/*
 * Checks homes, the spawn point and /back. Players reach a location through the helpers join,
 * joinOp, move and run, and waitSeconds lets ticks and time pass. Plain players wait through a
 * 1-second warmup, so each wait of 1.2 seconds lets it finish. Persistence is checked by building
 * a fresh manager, calling onServerStart and reading what it loaded back from disk.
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

import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.valnolix.concierge.data.HomeManager;
import org.valnolix.concierge.data.LocationData;
import org.valnolix.concierge.data.SpawnManager;

class HomesSpawnBackTest {

    @Test
    void homeIsSavedAndReachedAfterTheWarmup() throws Exception {
        ServerPlayer p = join("homer");
        move(p, 10, 65, 20);
        assertEquals("[Concierge] Home 'base' set.", run(p, "/sethome base"));
        // A fresh HomeManager loads the home at once, so /sethome writes to disk immediately.
        HomeManager restarted = new HomeManager();
        restarted.onServerStart(SERVER);
        assertEquals(20, restarted.getHome(p.getUUID(), "base").orElseThrow().z);

        move(p, 100, 70, 100);
        // The player moves away first so the arrival after the warmup can be seen.
        assertEquals("[Concierge] Teleporting to home 'base' in 1s. Don't move!", run(p, "/home base"));
        waitSeconds(1.2);
        assertEquals(10, p.getX());
        assertEquals(20, p.getZ());
        assertEquals("Your homes: base", run(p, "/homes"));
        assertEquals("[Concierge] Home 'base' deleted.", run(p, "/delhome base"));
        // Once deleted, the same name is reported as missing.
        assertTrue(run(p, "/home base").contains("You don't have a home named 'base'."));
    }

    @Test
    void homeLimitLetsAnExistingNameBeOverwrittenAndOperatorsHaveMore() {
        ServerPlayer p = join("limited");
        run(p, "/sethome");
        // A plain player is limited to one home, and the bare /sethome has already used it.
        assertTrue(run(p, "/sethome second").contains("You've reached your home limit (1)."));
        move(p, 5, 64, 5);
        // Saving 'HOME' is allowed despite the limit because it overwrites the home made by the
        // bare /sethome. getHome with "home" then finds x = 5, so names are matched regardless of
        // case, while the reply keeps the name as typed.
        assertEquals("[Concierge] Home 'HOME' set.", run(p, "/sethome HOME"));
        assertEquals(5, Concierge.getInstance().getHomeManager().getHome(p.getUUID(), "home").orElseThrow().x);

        ServerPlayer op = joinOp("limitless");
        run(op, "/sethome a");
        run(op, "/sethome b");
        // An operator can hold at least two homes.
        assertEquals("Your homes: a, b", run(op, "/homes"));
    }

    @Test
    void spawnIsSetByOperatorsAndReachedAcrossDimensions() throws Exception {
        ServerPlayer admin = joinOp("admin");
        ServerPlayer p = join("spawner");
        assertEquals("[Concierge] You don't have permission to set spawn.", run(p, "/setspawn"));
        // The admin stands in the Nether at x 30, z 40 with yaw 90 before setting spawn.
        admin.teleportTo(SERVER.getLevel(Level.NETHER), 30, 80, 40, 90, 0);
        assertEquals("[Concierge] Spawn point set to your current location.", run(admin, "/setspawn"));
        // spawn.json under the world folder stores the dimension id.
        assertTrue(Files.readString(DIR.resolve("world/concierge/spawn.json")).contains("\"dimension\": \"minecraft:the_nether\""));

        run(p, "/spawn");
        waitSeconds(1.2);
        assertEquals(SERVER.getLevel(Level.NETHER), p.level());
        assertEquals(40, p.getZ());
        // After the warmup the player is in the Nether with the saved z and yaw.
        assertEquals(90, p.getYRot());

        // The file is cut off in the middle, and a fresh SpawnManager then reports no spawn rather
        // than failing.
        Files.writeString(DIR.resolve("world/concierge/spawn.json"), "{\"dimension\": \"minecraft:the_nether\", \"x\":");
        SpawnManager restarted = new SpawnManager();
        restarted.onServerStart(SERVER);
        assertFalse(restarted.hasSpawn());
    }

    @Test
    void withoutASetSpawnTheWorldSpawnIsUsedCentredOnItsBlock() {
        // A fresh SpawnManager has no spawn set, so the world spawn at block (10, 64, -3) with
        // angle 45 is used.
        SERVER.overworld().setDefaultSpawnPos(new BlockPos(10, 64, -3), 45);
        LocationData spawn = new SpawnManager().getEffectiveSpawn(SERVER);
        assertEquals("minecraft:overworld", spawn.dimension);
        // Adding 0.5 centres the block: 10 becomes 10.5 and -3 becomes -2.5.
        assertEquals(10.5, spawn.x);
        assertEquals(-2.5, spawn.z);
        assertEquals(45, spawn.yaw);
    }

    @Test
    void backReturnsToWhereTheLastTeleportTookThePlayerFrom() {
        // An operator is used, and the checks right after /home and /back show that both took
        // effect with no wait.
        ServerPlayer p = joinOp("returner");
        // /back has nothing to return to before the first teleport.
        assertEquals("[Concierge] You have nowhere to go back to yet.", run(p, "/back"));
        move(p, 1, 64, 1);
        run(p, "/sethome");
        move(p, 50, 64, 50);
        run(p, "/home");
        assertEquals("[Concierge] Teleported to your previous location.", run(p, "/back"));
        assertEquals(50, p.getX());
        // A second /back returns to x 1, because the previous /back is itself recorded as a
        // teleport.
        run(p, "/back");
        assertEquals(1, p.getX());
    }
}
