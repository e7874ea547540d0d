// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs a command line through it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    public final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Walks the words through the nodes the source may use (a literal first, else the first argument that parses),
    // then runs the last node's command with the parsed arguments.
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            CommandNode<S> literal = node.children.get(word);
            CommandNode<S> next = literal != null && literal.type == null && literal.requirement.test(source) ? literal : null;
            CommandSyntaxException error = null;
            for (CommandNode<S> child : node.children.values()) {
                if (next != null) break;
                if (child.type == null || !child.requirement.test(source)) continue;
                try { arguments.put(child.name, child.type.parse(word)); next = child; }
                catch (CommandSyntaxException e) { if (error == null) error = e; }
            }
            if (error != null && next == null) throw error;
            if (next == null) throw new CommandSyntaxException((node == root ? "Unknown or incomplete command: " : "Incorrect argument for command: ") + input);
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }
}
