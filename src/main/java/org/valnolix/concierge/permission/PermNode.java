/*
 * Describes one permission node: a short path that fullPath prefixes with "concierge.", an op-only
 * flag, and an integer default supplier that is null for boolean nodes and decides isInteger.
 */
package org.valnolix.concierge.permission;

import java.util.function.IntSupplier;

/**
 * A single permission node. For boolean nodes, {@code defaultInt} is null.
 */
public record PermNode(String path, boolean opOnly, IntSupplier defaultInt) {
    public String fullPath() {
        return "concierge." + path;
    }

    public boolean isInteger() {
        return defaultInt != null;
    }

    public static PermNode bool(String path, boolean opOnly) {
        return new PermNode(path, opOnly, null);
    }

    public static PermNode integer(String path, IntSupplier defaultValue) {
        return new PermNode(path, false, defaultValue);
    }
}
