package org.valnolix.concierge.tpa;

/**
 * Decides which player moves when a request is accepted; the other is the destination.
 */
public enum TpaMode {
    /** The requester wants to teleport to the target. */
    TPA,
    /** The requester wants the target to teleport to them. */
    TPAHERE
}
