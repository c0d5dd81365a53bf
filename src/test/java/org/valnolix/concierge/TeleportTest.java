/*
 * Checks the teleport-request commands and the warmup delay on the shared test server, using the
 * one-second delays that TestServer configures. Commands are typed as players through run, and
 * time passes only while waitSeconds ticks the server, so a warmup or an expiry can only take
 * effect inside such a call. waitSeconds(1.2) runs 24 ticks, just past the one-second delay.
 * Players are placed with move, and the warmup logic counts such a position change as the player
 * moving.
 */
package org.valnolix.concierge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.valnolix.concierge.TestServer.join;
import static org.valnolix.concierge.TestServer.joinOp;
import static org.valnolix.concierge.TestServer.move;
import static org.valnolix.concierge.TestServer.run;
import static org.valnolix.concierge.TestServer.waitSeconds;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class TeleportTest {

    @Test
    void acceptedTpaMovesTheRequesterToTheTargetAfterTheWarmup() throws Exception {
        ServerPlayer asker = join("asker");
        ServerPlayer host = join("host");
        // host is moved away first, so the final x values show which player travelled to which.
        move(host, 200, 64, 200);
        assertEquals("[Concierge] Teleport request sent to host.", run(asker, "/tpa host"));
        assertTrue(host.messages.contains("[Concierge] asker wants to teleport to you. Use /tpaccept or /tpdeny."));
        assertEquals("[Concierge] Accepted teleport request from asker.", run(host, "/tpaccept"));
        assertTrue(asker.messages.contains("[Concierge] Teleporting to host in 1s. Don't move!"));
        waitSeconds(1.2);
        // tpa moves the requester: asker ends at host's x of 200, while host stays where it was.
        assertEquals(200, asker.getX());
        assertEquals(200, host.getX());
    }

    @Test
    void tpahereMovesTheTargetToTheRequester() throws Exception {
        ServerPlayer caller = join("caller");
        ServerPlayer called = join("called");
        move(caller, -30, 64, 7);
        run(caller, "/tpahere called");
        run(called, "/tpaccept");
        waitSeconds(1.2);
        // tpahere works the other way round: the accepting player travels to the requester's x of
        // -30.
        assertEquals(-30, called.getX());
        assertEquals(-30, caller.getX());
    }

    @Test
    void requestsToOneselfDuringTheCooldownOrAfterExpiryFail() throws Exception {
        ServerPlayer a = join("eager");
        ServerPlayer b = join("busy");
        assertEquals("[Concierge] You can't send a teleport request to yourself.", run(a, "/tpa eager"));
        // Unlike the mod's own replies, this one has no [Concierge] prefix.
        assertEquals("No player was found", run(a, "/tpa nobody"));
        run(a, "/tpa busy");
        // The request cooldown also covers /tpahere, and it is 30s even though the test config
        // does not set it.
        assertEquals("[Concierge] Please wait 30s before sending another request.", run(a, "/tpahere busy"));
        waitSeconds(1.2);
        // After 24 ticks the one-second timeout has passed, so the request from eager to busy is
        // gone.
        assertEquals("[Concierge] You have no pending teleport requests.", run(b, "/tpaccept"));
    }

    @Test
    void denyAndCancelDropTheRequestAndTellTheOtherPlayer() {
        ServerPlayer a = join("suitor");
        ServerPlayer b = join("refuser");
        ServerPlayer c = joinOp("canceller");
        run(a, "/tpa refuser");
        assertEquals("[Concierge] Teleport request denied.", run(b, "/tpdeny"));
        assertTrue(a.messages.contains("[Concierge] refuser denied your teleport request."));
        run(c, "/tpa refuser");
        assertEquals("[Concierge] Teleport request cancelled.", run(c, "/tpcancel"));
        assertTrue(b.messages.contains("[Concierge] canceller cancelled their teleport request."));
        // Both requests to refuser are now gone: one was denied and the other cancelled.
        assertEquals("[Concierge] You have no pending teleport requests.", run(b, "/tpaccept"));
        assertEquals("[Concierge] You have no outgoing teleport requests.", run(c, "/tpcancel"));
    }

    @Test
    void warmupIsCancelledByAMoveButNotByAStepUnderAThirdOfABlock() throws Exception {
        ServerPlayer p = join("fidget");
        move(p, 0, 64, 0);
        run(p, "/sethome");
        move(p, 40, 64, 40);
        run(p, "/home");
        // A step of 0.2 blocks stays under the one-third-block limit, so the /home warmup still
        // completes and the player lands at home, x 0.
        move(p, 40.2, 64, 40);
        waitSeconds(1.2);
        assertEquals(0, p.getX());

        // /back targets the spot held before the last teleport, here x 40.
        assertEquals("[Concierge] Teleporting to your previous location in 1s. Don't move!", run(p, "/back"));
        // One block is beyond the limit, so the warmup is cancelled and the player stays at x 1.
        move(p, 1, 64, 0);
        waitSeconds(1.2);
        assertTrue(p.messages.contains("[Concierge] Teleport cancelled - you moved."));
        assertEquals(1, p.getX());
        run(p, "/back");
        waitSeconds(1.2);
        // The cancelled /back kept its target, so the retry still reaches x 40.
        assertEquals(40, p.getX());
    }

    @Test
    void operatorsTeleportWithoutAWarmup() {
        ServerPlayer op = joinOp("hasty");
        run(op, "/sethome");
        move(op, 60, 64, 60);
        // An operator's /home replies with the final message at once, with no tick needed.
        assertEquals("[Concierge] Teleported to home 'home'.", run(op, "/home"));
    }
}
