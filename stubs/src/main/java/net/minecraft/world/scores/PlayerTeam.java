// Stand-in for Minecraft's PlayerTeam.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    public final String name;
    public final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) { this.name = name; }

    @Override public String m_5758_() { return name; }
}
