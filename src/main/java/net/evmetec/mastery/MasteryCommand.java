/*
 * Registers an operator command tree under "evmetec mastery" that targets one or more players and
 * sends each use to one of three handlers: get reports each player's Evmetec level and every
 * power's level and xp, set assigns a level, and add grants xp. The power argument is a free word
 * that each handler checks against POWERS itself. Every handler returns the number of targeted
 * players as the command result, or 0 when the power word is rejected.
 */
package net.evmetec.mastery;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class MasteryCommand {

    /**
     * The order matters: "all" must stay last, because the add suggestions and add's check both
     * take the first five entries as the real powers. A new power inserted before "all" also needs
     * the 5 changed in both places.
     */
    private static final List<String> POWERS = List.of("matter", "dna", "energy", "mutant", "mob_mutant", "all");

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Suggestions only offer words, since StringArgumentType.word() parses any single word, so
        // the handlers must still reject unknown powers. The parser already keeps level within 1
        // to Mastery.MAX_LEVEL and xp at 1 or more, so the handlers do no range checks.
        dispatcher.register(Commands.m_82127_("evmetec").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("mastery")
                        .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                                .then(Commands.m_82127_("get").executes(MasteryCommand::get))
                                .then(Commands.m_82127_("set")
                                        .then(Commands.m_82129_("power", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(POWERS, b))
                                                .then(Commands.m_82129_("level",
                                                                IntegerArgumentType.integer(1, Mastery.MAX_LEVEL))
                                                        .executes(MasteryCommand::set))))
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("power", StringArgumentType.word())
                                                .suggests((c, b) -> SharedSuggestionProvider.m_82970_(
                                                        POWERS.subList(0, 5), b)) // no direct add for "all"
                                                .then(Commands.m_82129_("xp", IntegerArgumentType.integer(1))
                                                        .executes(MasteryCommand::add)))))));
    }

    private static int get(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.m_91477_(ctx, "players");
        for (ServerPlayer player : players) {
            // One line is built per player, for example "Name: Evmetec Level 3/10 | Title 2 (40
            // xp) [locked]", with one " | " section per Power in enum order.
            StringBuilder text = new StringBuilder(player.m_6302_()
                    + ": Evmetec Level " + Mastery.evmetecLevel(player)
                    + "/" + Mastery.MAX_EVMETEC_LEVEL);
            for (Mastery.Power power : Mastery.Power.values()) {
                text.append(" | ").append(power.title).append(' ')
                        .append(Mastery.level(player, power)).append(" (")
                        .append(Mastery.xp(player, power)).append(" xp)")
                        .append(Mastery.unlocked(player, power) ? "" : " [locked]");
            }
            ctx.getSource().m_288197_(() -> Component.m_237113_(text.toString()), false);
        }
        return players.size();
    }

    private static int set(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.m_91477_(ctx, "players");
        // The word is lowercased before validation, so "DNA" matches "dna".
        String power = StringArgumentType.getString(ctx, "power").toLowerCase();
        int level = IntegerArgumentType.getInteger(ctx, "level");
        if (!POWERS.contains(power)) {
            ctx.getSource().m_81352_(Component.m_237110_(
                    "commands.evmetec.mastery.unknown", power));
            return 0;
        }
        for (ServerPlayer player : players) {
            for (Mastery.Power p : Mastery.Power.values()) {
                // For "all", setLevel runs once for every Power. Otherwise it runs only for the
                // Power whose key equals the word, so the POWERS entries must match the Power
                // keys.
                if (power.equals("all") || p.key.equals(power)) Mastery.setLevel(player, p, level);
            }
        }
        // A single feedback message covers all targets and reports their count rather than naming
        // each player.
        ctx.getSource().m_288197_(() -> Component.m_237110_(
                "commands.evmetec.mastery.set", power, level, players.size())
                .m_130940_(ChatFormatting.GREEN), true);
        return players.size();
    }

    private static int add(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        Collection<ServerPlayer> players = EntityArgument.m_91477_(ctx, "players");
        String power = StringArgumentType.getString(ctx, "power").toLowerCase();
        int xp = IntegerArgumentType.getInteger(ctx, "xp");
        // The first five entries exclude "all", so add rejects it with the same unknown-power
        // message as a misspelled word.
        if (!POWERS.subList(0, 5).contains(power)) {
            ctx.getSource().m_81352_(Component.m_237110_(
                    "commands.evmetec.mastery.unknown", power));
            return 0;
        }
        for (ServerPlayer player : players) {
            // byKey receives a word that has already passed the check above, so it matches one of
            // the five listed keys.
            Mastery.addXp(player, Mastery.Power.byKey(power), xp, true);
        }
        ctx.getSource().m_288197_(() -> Component.m_237110_(
                "commands.evmetec.mastery.add", xp, power, players.size())
                .m_130940_(ChatFormatting.GREEN), true);
        return players.size();
    }
}
