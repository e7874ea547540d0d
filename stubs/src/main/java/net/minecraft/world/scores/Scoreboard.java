// Stand-in for Minecraft's Scoreboard.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    public final Map<String, Objective> objectives = new HashMap<>();
    public final Map<String, Map<Objective, Score>> scores = new HashMap<>();
    public final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Objective m_83477_(String name) { return objectives.get(name); }

    public Objective m_83436_(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType) {
        // A taken name is overwritten here; vanilla throws IllegalArgumentException.
        Objective objective = new Objective(name, criteria, displayName, renderType);
        objectives.put(name, objective);
        return objective;
    }

    public boolean m_83461_(String player, Objective objective) { Map<Objective, Score> s = scores.get(player); return s != null && s.containsKey(objective); }
    public Score m_83471_(String player, Objective objective) { return scores.computeIfAbsent(player, k -> new HashMap<>()).computeIfAbsent(objective, k -> new Score()); }

    public boolean m_6519_(String player, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.put(player, team);
        if (old != null) old.players.remove(player);
        team.players.add(player);
        return true;
    }
}
