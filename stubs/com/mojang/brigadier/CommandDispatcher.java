// Stand-in for Brigadier (part of the host; not served by any registry here): a tree of literals
// and arguments, parsed one space-separated word at a time, literals tried before arguments.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /** Registering a root literal that exists already merges the two, as Brigadier does. */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            CommandSyntaxException error = null;
            for (boolean literals : new boolean[] {true, false}) {
                for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                    if (next != null || (child instanceof LiteralArgumentBuilder) != literals
                            || !child.getRequirement().test(source)) continue;
                    try {
                        Object value = child.parse(word);
                        if (value == null) continue;
                        next = child;
                        if (!literals) arguments.put(child.getName(), value);
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
            }
            if (next == null) throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command");
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
