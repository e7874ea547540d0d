/*
 * Flips one mutant move, named by the configurable move string (default "fire"), between active
 * and dormant on the ability's first tick while enabled. Only a server player is handled.
 * EvmetecProperties.toggleMutant does the flip, and its result is read as the move's new active
 * state. That state picks the action-bar title and the pitch of a short sound. The static name and
 * title helpers build the translated text from the move string.
 */
package net.evmetec.power.ability;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
 * Toggles one of the mutant moves on or off. {@code move} = fire / jump / speed.
 */
public class MutantToggleAbility extends Ability {

    public static final PalladiumProperty<String> MOVE = new StringProperty("move").configurable("fire, jump or speed");

    public MutantToggleAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_41966_));
        this.withProperty(MOVE, "fire");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Returns early when disabled or when the entity is not a ServerPlayer, so non-player
        // entities never toggle anything.
        if (!enabled || !(entity instanceof ServerPlayer sp)) return;
        String move = entry.getProperty(MOVE);
        // The toggle result is negated. For example, if toggleMutant returns false, nowDormant is
        // true, the title shows a red "off" and the sound plays at pitch 0.5.
        boolean nowDormant = !EvmetecProperties.toggleMutant(sp, move);
        // The true flag sends the title to the action bar rather than to chat.
        sp.m_5661_(title(move, nowDormant), true);
        sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                SoundEvents.f_12088_, SoundSource.PLAYERS, 0.5f, nowDormant ? 0.5f : 0.7f);
    }

    /** toggle.evmetec.&lt;move&gt; */
    public static Component name(String move) {
        // The key is the move string appended as-is; for example, "speed" gives
        // toggle.evmetec.speed.
        return Component.m_237115_("toggle.evmetec." + move);
    }

    /** The move's name followed by a coloured off/on state. */
    public static MutableComponent title(String move, boolean dormant) {
        // The state key receives two arguments: the move name and a bold on/off word, red when
        // dormant and green otherwise. The gray style on the outer component does not override the
        // word's own colour.
        return Component.m_237110_("toggle.evmetec.state", name(move),
                Component.m_237115_(dormant ? "toggle.evmetec.off" : "toggle.evmetec.on")
                        .m_130944_(dormant ? ChatFormatting.RED : ChatFormatting.GREEN, ChatFormatting.BOLD))
                .m_130940_(ChatFormatting.GRAY);
    }
}
