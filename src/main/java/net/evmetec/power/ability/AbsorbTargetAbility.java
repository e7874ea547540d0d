/*
 * Lets a power choose which body parts the next absorbed block covers. When the first tick runs
 * with the ability enabled and the level check passes, it reads the configured target string and
 * resolves it to an AbsorbTarget. It then stores that target on the entity through
 * EvmetecProperties and plays a sound at the entity's position. For a player, it also sends a
 * message naming the chosen target in bold.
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
 * Sets which body parts the next absorbed block covers: the whole body, or a
 * single part.
 */
public class AbsorbTargetAbility extends Ability {

    /**
     * The configurable text lists the values a power definition may give; resolving the string is
     * left to AbsorbTarget.byKey.
     */
    public static final PalladiumProperty<String> TARGET = new StringProperty("target")
            .configurable("whole, head, torso, arms, legs, right_arm, left_arm, right_leg or left_leg");

    public AbsorbTargetAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42650_));
        // With no configured value, the target defaults to the whole body.
        this.withProperty(TARGET, "whole");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Stops before any state change, sound or message when the ability is disabled or the
        // level flag is set.
        if (!enabled || entity.m_9236_().f_46443_) return;
        var target = net.evmetec.material.AbsorbTarget.byKey(entry.getProperty(TARGET));
        net.evmetec.material.EvmetecProperties.setTarget(entity, target);
        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.4F, 1.4F);
        if (entity instanceof net.minecraft.world.entity.player.Player player) {
            // The message key receives the target's own translated name as its argument, so the
            // text follows the player's language.
            player.m_5661_(net.minecraft.network.chat.Component.m_237110_(
                    "message.evmetec.target_set",
                    net.minecraft.network.chat.Component.m_237115_(target.getTranslationKey())
                            .m_130940_(net.minecraft.ChatFormatting.BOLD)), true);
        }
    }

    @Override
    public String getDocumentationDescription() {
        return "Sets which body parts the next absorbed block covers.";
    }
}
