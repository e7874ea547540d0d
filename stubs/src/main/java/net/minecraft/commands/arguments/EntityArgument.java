// Stand-in for Minecraft's EntityArgument (players only): @a, @p, @s or a player name, resolved against the
// source's server when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    public static EntityArgument m_91470_() { return new EntityArgument(); }

    @Override public String parse(String word) throws CommandSyntaxException {
        // Only bare @a, @p and @s pass, whereas Minecraft also takes @r, selector options and
        // UUIDs.
        if (word.startsWith("@") && !List.of("@a", "@p", "@s").contains(word)) throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        return word;
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> players = new ArrayList<>();
        Entity self = source.entity;
        switch (selector) {
            case "@a" -> players.addAll(source.server.players);
            case "@s" -> { if (self instanceof ServerPlayer player) players.add(player); }
            // With no entity the distance is from 0,0,0, whereas Minecraft measures from the
            // source's position.
            case "@p" -> source.server.players.stream().min(Comparator.comparingDouble(p -> self == null
                    ? p.m_20185_() * p.m_20185_() + p.m_20186_() * p.m_20186_() + p.m_20189_() * p.m_20189_() : p.m_20280_(self))).ifPresent(players::add);
            default -> source.server.players.stream().filter(p -> p.m_6302_().equalsIgnoreCase(selector)).findFirst().ifPresent(players::add);
        }
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }
}
