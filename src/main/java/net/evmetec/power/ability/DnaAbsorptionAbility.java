/*
 * Implements an ability that, on its first enabled tick on the server, finds the entity a player
 * is looking at within a configurable reach and writes that mob's type into the player's stored
 * per-part DNA. The static absorb methods first apply a per-player throttle of 5 game ticks,
 * shared across all callers. For player targets, they then try the Osmosian, Omnitrix and
 * alien-form cases, in that order. Mobs are checked against an unabsorbable set and a mastery
 * gate. After that, the chosen parts are overwritten, morph and form state are updated, effects
 * play, mastery XP is granted and the result is shown on the action bar.
 */
package net.evmetec.power.ability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.evmetec.alien.AlienAbsorb;
import net.evmetec.alien.AlienForms;
import net.evmetec.alien.MobMutant;
import net.evmetec.alien.OmnitrixAbsorb;
import net.evmetec.dna.DnaActives;
import net.evmetec.dna.DnaPower;
import net.evmetec.form.MatterForm;
import net.evmetec.mastery.DnaMastery;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.AbsorbTarget;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.Osmosians;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Absorbs DNA from the mob you're looking at.
 */
public class DnaAbsorptionAbility extends Ability {

    /**
     * Defaults to 4 blocks in the constructor and is read once per activation in firstTick.
     */
    public static final PalladiumProperty<Float> REACH = new FloatProperty("reach")
            .configurable("How far away (in blocks) you can absorb DNA from");

    public DnaAbsorptionAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42592_));
        this.withProperty(REACH, 4F);
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Does nothing on the client, for non-player entities, or when the ability is not enabled.
        if (enabled && entity instanceof Player player && player.m_9236_() instanceof ServerLevel level) {
            absorb(level, player, entry.getProperty(REACH));
        }
    }

    // Short cooldown (5 ticks) so a held or spammed ability doesn't absorb twice.
    private static final Map<UUID, Long> LAST_ABSORB = new HashMap<>();

    /**
     * The looked-at entity may be null, which leads to the no-mob message unless the throttle
     * stops the call first.
     */
    public static void absorb(ServerLevel level, Player player, float reach) {
        absorb(level, player, DnaActives.lookedAtEntity(player, reach));
    }

    public static void absorb(ServerLevel level, Player player, @Nullable Entity targetEntity) {
        Long last = LAST_ABSORB.get(player.m_20148_());
        // If the last stamp was at tick 100, calls at ticks 100 to 104 return silently and tick
        // 105 proceeds. A negative difference, where game time moved backwards, is never blocked.
        if (last != null && level.m_46467_() - last >= 0L && level.m_46467_() - last < 5L) return;
        // The stamp is recorded before any target check, so a failed or rejected attempt also
        // starts a new window.
        LAST_ABSORB.put(player.m_20148_(), level.m_46467_());

        // Targeting yourself is not caught here and falls through to the checks below.
        if (targetEntity instanceof Player victim && victim != player && Osmosians.hasPower(victim)) {
            player.m_5661_(Component.m_237115_("message.evmetec.dna_evmetec").m_130940_(ChatFormatting.RED), true);
            return;
        }
        // a player with an Omnitrix or alien form is handled before plain DNA absorption
        if (targetEntity instanceof Player victim && OmnitrixAbsorb.drainUser(level, player, victim)) return;
        // Runs only when the Omnitrix drain returned false; either handler returning true ends the
        // absorption.
        if (targetEntity instanceof Player victim && AlienAbsorb.tryAbsorb(level, player, victim)) return;
        if (targetEntity instanceof Mob mob) {
            EntityType<?> type = mob.m_6095_();
            // Rejected before the mastery gate, so an unabsorbable mob does not consume a mastery
            // check.
            if (type.m_204039_(DnaPower.UNABSORBABLE)) {
                player.m_5661_(Component.m_237110_("message.evmetec.dna_too_strong", mob.m_7755_()).m_130940_(ChatFormatting.RED), true);
                return;
            }
            // mastery gate
            if (!DnaMastery.ready(level, player)) return;
            // The player's selected target is limited by DnaMastery.clamp before use.
            AbsorbTarget target = DnaMastery.clamp(player,
                    EvmetecProperties.getTarget(player));
            // Both arrays are indexed by the part indices in target.getParts() and are written
            // back after the loop.
            EntityType<?>[] parts = EvmetecProperties.getDnaParts(player);
            Block[] blocks = EvmetecProperties.getParts(player);
            // Absorbing a new DNA overwrites that part's DNA and clears its matter.
            for (int p : target.getParts()) { parts[p] = type; blocks[p] = null; }
            // Only the WHOLE target counts as a transformation into the mob.
            boolean morph = target == AbsorbTarget.WHOLE;
            EvmetecProperties.setParts(player, blocks);
            EvmetecProperties.setDnaParts(player, parts);
            EvmetecProperties.setLastDna(player, type);
            MobMutant.onDnaAbsorbed(player, type);
            EvmetecProperties.setMorphed(player, morph);
            // A partial absorb leaves the current matter form in place; only a morph resets it.
            if (morph) EvmetecProperties.setForm(player, MatterForm.NONE);

            DnaActives.reset(player);
            AlienForms.switchTo(player, "none");    // absorbing real DNA cancels any alien form
            player.m_6210_();
            DnaPower power = DnaPower.of(type);

            // absorption effect: particles at the mob and the Evmetec, plus a sound
            level.m_8767_(ParticleTypes.f_123809_, mob.m_20185_(), mob.m_20227_(0.5), mob.m_20189_(), 40, 0.4, 0.6, 0.4, 0.8);
            // The burst at the player is larger for a morph (60 particles) than for a partial
            // absorb (25).
            level.m_8767_(ParticleTypes.f_123771_, player.m_20185_(), player.m_20227_(0.6), player.m_20189_(), morph ? 60 : 25, 0.3, 0.6, 0.3, 0.05);
            // A morph uses normal pitch 1.0, while a partial absorb plays higher at 1.6.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12644_, SoundSource.PLAYERS, 0.6F, morph ? 1.0F : 1.6F);

            Component mobName = type.m_20676_().m_6881_().m_130940_(ChatFormatting.BOLD);
            Component powerName = Component.m_237115_(power.getTranslationKey()).m_130940_(ChatFormatting.LIGHT_PURPLE);
            DnaMastery.absorbed(level, player);
            // XP is a base amount plus a bonus for each part beyond the first. A three-part target
            // earns XP_DNA_MOB + 2 * XP_DNA_PER_EXTRA_PART, and a one-part target earns only the
            // base.
            Mastery.addXp(player, Mastery.Power.DNA, Mastery.XP_DNA_MOB + (target.getParts().length - 1) * Mastery.XP_DNA_PER_EXTRA_PART);
            if (morph) {
                player.m_5661_(Component.m_237110_("message.evmetec.dna_morphed", mobName, powerName), true);
            } else {
                player.m_5661_(Component.m_237110_("message.evmetec.dna_absorbed_into", mobName, Component.m_237115_(target.getTranslationKey()), powerName), true);
            }
        } else {
            // Reached for a null target and for any entity that is not a Mob, including players
            // not handled by the earlier branches.
            player.m_5661_(Component.m_237115_("message.evmetec.dna_no_mob").m_130940_(ChatFormatting.GRAY), true);
        }
    }

    @Override
    public String getDocumentationDescription() {
        return "Absorbs the DNA of the mob you're looking at onto the targeted body parts (whole body = transform into the mob).";
    }
}
