package org.valnolix.concierge.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;

/**
 * Single registration point for every Concierge command. Each
 * {@code *Commands} class exposes a {@code register(CommandDispatcher)} method.
 */
public final class CommandRegistry {

    private CommandRegistry() {}

    /**
     * If two classes register the same root literal, Brigadier merges them into one node, so they
     * would share children.
     */
    public static void registerAll(CommandDispatcher<CommandSourceStack> dispatcher) {
        HomeCommands.register(dispatcher);
        SpawnCommands.register(dispatcher);
        TpaCommands.register(dispatcher);
        BackCommands.register(dispatcher);
        UtilityCommands.register(dispatcher);
        MenuCommands.register(dispatcher);
        KitCommands.register(dispatcher);
        HelpCommand.register(dispatcher);
        GamemodeCommands.register(dispatcher);
    }
}
