/*
 * Handles a single press of the form ability on the server. On its first tick it turns the chosen
 * form key into a MatterForm, checks it against the form and arm material already stored for the
 * entity, and stores the result. A press that picks the form already held turns into NONE, so the
 * same entry toggles between the tool and the hand. Two checks can stop a tool form first:
 * mastery, then whether the arm material accepts it. Each sends a red message to players and
 * changes nothing. A form that succeeds grants mastery XP, plays sounds and particles, and sends a
 * message that depends on the outcome.
 */
package net.evmetec.power.ability;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.evmetec.form.MatterForm;
import net.evmetec.form.ToolMining;
import net.evmetec.mastery.Mastery;
import net.evmetec.mastery.MatterMastery;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * Reshapes your main arm into a weapon of absorbed matter; pressing again while the same tool
 * is formed reverts to your hand. Put it in the wheel with {@code evmetec:can_form} as the
 * unlocking condition.
 */
public class MatterFormAbility extends Ability {

    /**
     * Read through MatterForm.byKey on every press.
     */
    public static final PalladiumProperty<String> FORM = new StringProperty("form")
            .configurable("Form to make: mace, hammer, blade, pickaxe, shovel, axe, or none to reform your hand");

    public MatterFormAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42594_));
        this.withProperty(FORM, "mace");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Runs only while enabled and only in a ServerLevel, which the sound and particle calls
        // below need.
        if (!enabled || !(entity.m_9236_() instanceof ServerLevel level)) return;
        MatterForm form = MatterForm.byKey(entry.getProperty(FORM));
        MatterForm current = EvmetecProperties.getForm(entity);
        Block arm = EvmetecProperties.getArmMaterial(entity);

        // Pressing again with the same tool reverts to the hand.
        if (form == current) form = MatterForm.NONE;

        // Mastery 3 and above forms tools; reforming your hand is always free.
        if (form != MatterForm.NONE && !MatterMastery.canFormTools(entity)) {
            // The message names the matter mastery title at level 3. Returning here leaves the
            // stored form unchanged.
            if (entity instanceof Player denied) denied.m_5661_(
                    Component.m_237110_("message.evmetec.mastery_needed",
                            Component.m_237110_("mastery.evmetec.level_title", Mastery.Power.MATTER.displayName(), 3)
                    ).m_130940_(ChatFormatting.RED), true);
            return;
        }

        // The arm's material must be able to take this form.
        if (form != MatterForm.NONE && !form.canForm(arm)) {
            // The arm may be null here; the message then shows "?" in place of the block name.
            if (entity instanceof Player denied) denied.m_5661_(
                    Component.m_237110_("message.evmetec.cannot_form",
                            Component.m_237115_(form.getTranslationKey()),
                            arm != null ? arm.m_49954_() : Component.m_237113_("?"))
                            .m_130940_(ChatFormatting.RED), true);
            return;
        }

        // NONE is stored too, which reverts the arm. XP is granted only for a tool form, so
        // toggling back earns nothing.
        EvmetecProperties.setForm(entity, form);
        if (form != MatterForm.NONE && entity instanceof Player rewarded) {
            Mastery.addXp(rewarded, Mastery.Power.MATTER, Mastery.XP_MATTER_FORM);
        }

        // Material sounds and particles need an arm block, so a revert or a missing arm gets only
        // the shared sound below.
        if (arm != null && form != MatterForm.NONE) {
            // The material's break sound plus an equip sound.
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), arm.m_49966_().m_60827_().m_56777_(), SoundSource.PLAYERS, 1.0F, 0.6F);
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_215753_, SoundSource.PLAYERS, 0.7F, 1.2F);
            // A burst of the material in the hand.
            Vec3 look = entity.m_20154_();
            boolean right = entity.m_5737_() == HumanoidArm.RIGHT;
            // The sideways offset of 0.4 is negated when the main arm is not the right one, so the
            // burst appears on the side of the main arm.
            Vec3 side = look.m_82537_(new Vec3(0, 1, 0)).m_82541_().m_82490_(right ? 0.4 : -0.4);
            // The particle point combines the position, a lift tied to the entity's size, the side
            // offset and 0.3 along the look vector.
            Vec3 hand = entity.m_20182_().m_82520_(0, entity.m_20206_() * 0.55, 0).m_82549_(side).m_82549_(look.m_82490_(0.3));
            // Sends 30 block particles of the arm material with small spreads and speed 0.08.
            level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, arm.m_49966_()),
                    hand.f_82479_, hand.f_82480_, hand.f_82481_, 30, 0.15, 0.2, 0.15, 0.08);
        }
        // Plays on every successful press, at a higher pitch (1.4) for a revert than for a tool
        // (0.8).
        level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11677_, SoundSource.PLAYERS, 1.0F, form == MatterForm.NONE ? 1.4F : 0.8F);

        if (entity instanceof Player player) {
            if (form == MatterForm.NONE) {
                player.m_5661_(Component.m_237115_("message.evmetec.form_reset").m_130940_(ChatFormatting.GRAY), true);
            } else if (form.getMineable() != null && arm != null) {
                var tier = ToolMining.tierOf(arm);
                player.m_5661_(Component.m_237110_("message.evmetec.formed_tool",
                        Component.m_237115_(form.getTranslationKey()).m_130940_(ChatFormatting.BOLD),
                        Component.m_237115_(ToolMining.tierName(tier))), true);
            } else {
                player.m_5661_(Component.m_237110_("message.evmetec.formed",
                        Component.m_237115_(form.getTranslationKey()).m_130940_(ChatFormatting.BOLD)), true);
            }
        }
    }

    @Override
    public String getDocumentationDescription() {
        return "Reshapes your main arm into a weapon made of your absorbed matter (mace, hammer, blade, pickaxe, shovel, axe). " +
                "Use with the palladium:ability_wheel condition and evmetec:can_form as an unlocking condition.";
    }
}
