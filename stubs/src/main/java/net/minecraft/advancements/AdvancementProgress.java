// Stand-in for Minecraft's AdvancementProgress.
package net.minecraft.advancements;

import java.util.HashSet;
import java.util.Set;

public class AdvancementProgress {
    public final Set<String> criteria;
    public final Set<String> done = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) { this.criteria = criteria; }

    /**
     * Requires every criterion, unlike the game, where one done criterion fills each requirement
     * group.
     */
    public boolean m_8193_() { return !criteria.isEmpty() && done.containsAll(criteria); }
}
