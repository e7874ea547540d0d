package net.evmetec.power.ability;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * Right click for the half aliens. Some halves toggle a state; the others
 * send a cooldown-limited pulse that names the alien and the tick it fired on.
 */
public class HalfRightClickAbility extends Ability {

    // empty = the body's current right click (mix-aware); otherwise pinned
    // to that alien, bound only while it owns the right click
    public static final PalladiumProperty<String> ALIEN = new StringProperty("alien")
            .configurable("The half alien whose right click this is (half_pyronite...)");

    /** Per-half cooldown in ticks. */
    private static final Map<String, Integer> COOLDOWNS = Map.of(
            "half_pyronite", 10, "half_tetramand", 100,
            "half_piscciss_volann", 30, "half_vulpimancer", 15,
            "half_galvan", 24);

    /** Halves whose right click is a toggle, not a pulse. */
    private static final Set<String> TOGGLES = Set.of(
            "half_petrosapien", "half_galvanic_mechamorph", "half_arburian_pelarota");

    // last fire tick per half, per player
    private static final Map<UUID, Map<String, Long>> LAST = new ConcurrentHashMap<>();

    public HalfRightClickAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42398_));
        // An empty ALIEN means the ability follows whatever alien currently owns the body's right
        // click.
        this.withProperty(ALIEN, "");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || !(entity instanceof ServerPlayer sp)) return;
        String alien = entry.getProperty(ALIEN);
        // Null and empty are treated the same, as unpinned.
        if (alien == null || alien.isEmpty()) {
            // without a pinned alien: the current alien, or during a mix the
            // one picked for right click
            alien = EvmetecProperties.getHalfMix(sp).isEmpty()
                    ? EvmetecProperties.getAlien(sp) : EvmetecProperties.getMixRightClick(sp);
        } else if (!EvmetecProperties.getHalfMix(sp).isEmpty()
                && !EvmetecProperties.getMixRightClick(sp).equals(alien)) {
            return; // a mix is on and gives right click to another alien
        }
        // An alien with no entry in either table, including a plain form or no form, leaves
        // without any side effect.
        if (!TOGGLES.contains(alien) && !COOLDOWNS.containsKey(alien)) return; // not a half with a right click

        // Toggles are checked first, so they skip both the ground rule and the cooldown and flip
        // on every activation.
        if (TOGGLES.contains(alien)) {
            EvmetecProperties.setHalfToggle(sp, alien, !EvmetecProperties.isHalfToggle(sp, alien));
            return;
        }
        if (alien.equals("half_tetramand") && !sp.m_20096_()) return; // only from the ground

        // The cooldown is measured in the level's game time.
        long now = sp.m_9236_().m_46467_();
        Map<String, Long> mine = LAST.computeIfAbsent(sp.m_20148_(), u -> new ConcurrentHashMap<>());
        Long last = mine.get(alien);
        // Example: a half_tetramand pulse stored at 1000 blocks every activation up to 1099 and
        // fires again at 1100. If the clock has gone back so that now is before last, the cooldown
        // is ignored so the half is not locked out.
        if (last != null && now - last >= 0 && now - last < COOLDOWNS.getOrDefault(alien, 10)) return;
        // The time is recorded only when the pulse fires, so blocked attempts do not push the
        // cooldown back.
        mine.put(alien, now);

        // the pulse carries the alien and the tick, so every fire is a new value
        EvmetecProperties.setHalfPulse(sp, alien + ":" + now);
    }
}
