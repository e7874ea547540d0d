/*
 * Lets a configured ability choose which absorb mode is stored on the entity. On its first tick it
 * parses the MODE property into an AbsorbMode and checks the Mastery gate for that mode. If the
 * gate fails, a player is told which mastery level is needed. Otherwise the mode is stored through
 * EvmetecProperties, a sound plays and a player gets a confirmation. Non-player entities go
 * through the same gate but receive no messages.
 */
package net.evmetec.power.ability;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * Sets which absorbing ability the right-click key uses — matter, DNA, or none.
 */
public class AbsorbModeAbility extends Ability {

    /**
     * Read only when the ability fires and turned into a mode by AbsorbMode.byKey, so the
     * configured text must be a key that method accepts; the default is "matter".
     */
    public static final PalladiumProperty<String> MODE = new StringProperty("mode")
            .configurable("matter, dna or none");

    public AbsorbModeAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42594_));
        this.withProperty(MODE, "matter");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Does nothing unless the ability is enabled and the level's f_46443_ flag is false.
        if (!enabled || entity.m_9236_().f_46443_) return;
        var mode = net.evmetec.material.AbsorbMode.byKey(entry.getProperty(MODE));
        if (!net.evmetec.mastery.Mastery.modeUnlocked(entity, mode)) {
            if (entity instanceof net.minecraft.world.entity.player.Player player) {
                // Every mode other than DNA, including none, is reported against the matter power
                // in the refusal message.
                var absorptionPower = mode == net.evmetec.material.AbsorbMode.DNA
                        ? net.evmetec.mastery.Mastery.Power.DNA : net.evmetec.mastery.Mastery.Power.MATTER;
                // unlockedBy may return null, and the message then puts an empty component where
                // the level name would go.
                var needed = net.evmetec.mastery.Mastery.unlockedBy(absorptionPower);
                player.m_5661_(net.minecraft.network.chat.Component
                        .m_237110_("message.evmetec.mastery_needed_for",
                                net.minecraft.network.chat.Component.m_237110_("mastery.evmetec.absorption",
                                        absorptionPower.displayName()),
                                net.minecraft.network.chat.Component.m_237110_("mastery.evmetec.level_title",
                                        needed == null ? net.minecraft.network.chat.Component.m_237119_() : needed.displayName(),
                                        net.evmetec.mastery.Mastery.MAX_LEVEL))
                        .m_130940_(net.minecraft.ChatFormatting.RED), true);
            }
            // A refused mode leaves the stored mode unchanged and plays no sound.
            return;
        }
        // The mode is stored before any feedback, so non-player entities still get it set.
        net.evmetec.material.EvmetecProperties.setMode(entity, mode);
        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.4F, 1.2F);
        if (entity instanceof net.minecraft.world.entity.player.Player player) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                    "message.evmetec.mode_set", net.minecraft.network.chat.Component.m_237115_(mode.getTranslationKey())
                            .m_130940_(net.minecraft.ChatFormatting.BOLD)), true);
        }
    }

    @Override
    public String getDocumentationDescription() {
        return "Sets which absorbing ability right-click uses: matter, dna or none.";
    }
}
