// Stand-in for Brigadier (part of the host; not served by any registry here): a builder is also
// the node of the command tree that it builds.
package com.mojang.brigadier.builder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final Map<String, ArgumentBuilder<S, ?>> arguments = new LinkedHashMap<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;

    protected abstract T getThis();

    public abstract String getName();

    /** The word's value for this node, or null when a literal doesn't match it. */
    public abstract Object parse(String word) throws CommandSyntaxException;

    /** A child of a name already present is merged into it. */
    public T then(ArgumentBuilder<S, ?> argument) {
        ArgumentBuilder<S, ?> existing = arguments.putIfAbsent(argument.getName(), argument);
        if (existing != null) {
            if (argument.command != null) existing.command = argument.command;
            argument.arguments.values().forEach(existing::then);
        }
        return getThis();
    }

    public Collection<ArgumentBuilder<S, ?>> getArguments() {
        return arguments.values();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }
}
