/*
 * Copies the alien form of the player being looked at. firstTick finds the looked-at entity within
 * RANGE, draws a particle beam and plays a sound, then refuses with a message in several cases: no
 * other player, an Osmosian target, nothing to mimic, the same alien already worn, too little DNA
 * mastery, or blocking animal DNA. On success it copies colors for listed aliens, shows particles
 * and a message, and switches through AlienFormAbility.switchForm or MutantStruggle. alienOf reads
 * the target's key from EvmetecProperties first, then falls back to the transformation tag plus an
 * alienevo_aliens superpower id.
 */
package net.evmetec.power.ability;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.evmetec.alien.OmnitrixAbsorb;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Scans the player you look at: if they're transformed into an alien, you copy it
 * and switch into that alien's model.
 */
public class AlienMimicAbility extends Ability {

    /**
     * The tag string that both alienOf and the refusal message look for in target.m_19880_().
     */
    public static final String TRANSFORMED_TAG = "AlienEvo.Transformation";

    /**
     * The default is 24. It bounds both the look-up and the beam length when nothing is hit,
     * though in that case the beam is capped at 8.
     */
    public static final PalladiumProperty<Float> RANGE = new FloatProperty("range")
            .configurable("How far away (in blocks) the player you scan can be");

    public AlienMimicAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_151059_));
        this.withProperty(RANGE, 24F);
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Only players on a ServerLevel can scan; everything else returns at once.
        if (!enabled || !(entity instanceof Player player) || !(player.m_9236_() instanceof ServerLevel level)) return;
        double range = entry.getProperty(RANGE);

        var looked = net.evmetec.dna.DnaActives.lookedAtEntity(player, range);
        var eye = player.m_146892_();
        // With nothing hit and a range of 24, the beam ends 8 blocks from the eye along m_20154_;
        // with a range of 5 it ends at 5. On a hit it ends at the target's position raised by half
        // of m_20206_().
        var beamEnd = looked != null
                ? looked.m_20182_().m_82520_(0, looked.m_20206_() / 2.0F, 0)
                : eye.m_82549_(player.m_20154_().m_82490_(Math.min(range, 8.0)));
        // The beam and sound come before every check, so failed scans show them too.
        scanBeam(level, eye, beamEnd);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11737_, SoundSource.PLAYERS, 0.8F, 2.0F);

        // Non-player targets and the scanner itself both count as nothing found.
        if (!(looked instanceof Player target) || target == player) {
            player.m_5661_(Component.m_237115_(
                    "message.evmetec.mimic_none").m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Osmosians can't be scanned
        if (net.evmetec.power.Osmosians.hasPower(target)) {
            player.m_5661_(Component.m_237115_(
                    "message.evmetec.dna_evmetec").m_130940_(ChatFormatting.RED), true);
            return;
        }
        var alien = alienOf(target);
        if (alien == null) {
            // A transformed target without an alien power and an untransformed one get different messages
            player.m_5661_(Component.m_237110_(
                    target.m_19880_().contains(TRANSFORMED_TAG) || net.evmetec.material.EvmetecProperties.isAlien(target)
                            ? "message.evmetec.mimic_no_power" : "message.evmetec.mimic_not_transformed", target.m_5446_())
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Compares against the scanner's current form, so mimicking the alien already worn only
        // sends a message.
        if (alien.equals(net.evmetec.material.EvmetecProperties.getAlien(player))) {
            player.m_5661_(Component.m_237110_(
                    "message.evmetec.mimic_already", target.m_5446_())
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        // Mimicking needs unlocked DNA mastery at level 4
        if (net.evmetec.mastery.Mastery.level(player, net.evmetec.mastery.Mastery.Power.DNA) < net.evmetec.mastery.Mastery.ALIEN_FORMS_DNA_LEVEL
                || !net.evmetec.mastery.Mastery.unlocked(player, net.evmetec.mastery.Mastery.Power.DNA)) {
            player.m_5661_(Component.m_237110_(
                    "message.evmetec.mastery_needed",
                    Component.m_237110_("mastery.evmetec.level_title",
                            net.evmetec.mastery.Mastery.Power.DNA.displayName(), net.evmetec.mastery.Mastery.ALIEN_FORMS_DNA_LEVEL))
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }
        // Animal DNA, a morph or matter blocks the switch
        if (AlienFormAbility.blockedByAnimalDna(player)) return;
        // Known aliens also copy their colors onto you
        if (java.util.Arrays.asList(net.evmetec.alien.AlienForms.ALIENS).contains(alien)) {
            net.evmetec.alien.AlienAbsorb.copyColors(target, player, alien);
        }
        level.m_8767_(ParticleTypes.f_123748_,
                target.m_20185_(), target.m_20227_(0.6), target.m_20189_(), 20, 0.4, 0.6, 0.4, 0.05);
        player.m_5661_(Component.m_237110_(
                "message.evmetec.mimic_copied", target.m_5446_())
                .m_130940_(ChatFormatting.GREEN), false);
        // From the mutant form the switch goes through the struggle unless it's free
        if ("mutant".equals(net.evmetec.material.EvmetecProperties.getAlien(player))
                && player instanceof net.minecraft.server.level.ServerPlayer serverPlayer
                && !net.evmetec.mastery.MutantStruggle.free(serverPlayer)) {
            net.evmetec.mastery.MutantStruggle.begin(serverPlayer, alien);
        } else {
            AlienFormAbility.switchForm(player, alien);
        }
    }

    /** The transformed target's alien key, or null when there's nothing to mimic. */
    @Nullable
    public static String alienOf(Player target) {
        if (net.evmetec.material.EvmetecProperties.isAlien(target)) {
            // The mutant form can't be mimicked
            String live = net.evmetec.material.EvmetecProperties.getAlien(target);
            // The live key is returned without checking the tag or superpowers.
            return "mutant".equals(live) ? null : live;
        }
        // Otherwise the target needs the transformation tag and an alienevo_aliens superpower
        if (!target.m_19880_().contains(TRANSFORMED_TAG)) return null;
        // Takes the first superpower id whose m_135827_() is "alienevo_aliens" and returns its
        // m_135815_(), or null when none matches.
        return SuperpowerUtil.getSuperpowerIds(target).stream()
                .filter(id -> id.m_135827_().equals("alienevo_aliens"))
                .map(net.minecraft.resources.ResourceLocation::m_135815_)
                .findFirst().orElse(null);
    }

    private static void scanBeam(ServerLevel level, net.minecraft.world.phys.Vec3 from, net.minecraft.world.phys.Vec3 to) {
        var delta = to.m_82546_(from);
        // The point count is three per block of beam, truncated, with a minimum of 4. Starting at
        // i = 2 leaves a gap near the eye: an 8-block beam gives 24 points, with particles from
        // 2/24 of the way to the end, and a 1-block beam gives 4 points, drawn at 2/4, 3/4 and
        // 4/4.
        int points = Math.max(4, (int) (delta.m_82553_() * 3.0));
        for (int i = 2; i <= points; i++) {
            var point = from.m_82549_(delta.m_82490_(i / (double) points));
            level.m_8767_(OmnitrixAbsorb.OMNITRIX_GREEN,
                    point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    @Override
    public String getDocumentationDescription() {
        return "Scans the player you look at: if they're transformed (AlienEvo.Transformation tag) with an alien power,"
                + " you copy it and turn into that alien.";
    }
}
