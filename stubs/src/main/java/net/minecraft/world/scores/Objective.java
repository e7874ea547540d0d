// Stand-in for Minecraft's Objective.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Objective {
    public final String name;
    public final ObjectiveCriteria criteria;
    public Component displayName;
    public ObjectiveCriteria.RenderType renderType;

    /**
     * Takes no Scoreboard, unlike Minecraft's Objective constructor.
     */
    public Objective(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType) {
        this.name = name; this.criteria = criteria; this.displayName = displayName; this.renderType = renderType;
    }
}
