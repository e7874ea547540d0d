/*
 * Switches an entity between human and Alien Evo alien forms. firstTick passes the configured
 * ALIEN key to transform, which first resolves the half or whole variant through halfOrWhole. It
 * then runs its gates in a fixed order: already in that form, blocking animal DNA, a locked form,
 * the mutant struggle when leaving a mutant form, and finally the DNA mastery level. Only if every
 * gate passes does switchForm apply the change, clear morph and matter form for aliens, and give
 * sound and chat feedback. blockedByAnimalDna and switchForm are public and are also called
 * directly by AlienMimicAbility.
 */
package net.evmetec.power.ability;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.evmetec.alien.AlienForms;
import net.evmetec.alien.MobMutant;
import net.evmetec.form.MatterForm;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

/**
 * Switches into an Alien Evo alien model (wheel option), or back to human with "none".
 */
public class AlienFormAbility extends Ability {

    /**
     * The default "none" makes this ability turn the entity back into a human.
     */
    public static final PalladiumProperty<String> ALIEN = new StringProperty("alien")
            .configurable("Key of the alien form to switch to (matches evmetec:alien_form conditions), or none to turn back");

    public AlienFormAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42680_));
        this.withProperty(ALIEN, "none");
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || entity.m_9236_().f_46443_) return;
        // Gets the same enabled and f_46443_ guard as the other abilities before any gate runs.
        transform(entity, entry.getProperty(ALIEN));
    }

    /**
     * Switches to the given alien key, picking the half or whole form. Every gate
     * refuses the switch rather than substituting another form.
     */
    public static void transform(LivingEntity entity, String keyIn) {
        // keyIn must not be null because it is lowercased. With DNA mastery below level 4,
        // "Pyronite" becomes "half_pyronite", while "none" and species without a half form pass
        // through unchanged.
        var alien = halfOrWhole(entity, keyIn.toLowerCase());
        var human = alien.isEmpty() || alien.equals("none");
        // Already that form (incl. already-human while not an alien): nothing to do
        if (alien.equals(EvmetecProperties.getAlien(entity))
                || (human && !EvmetecProperties.isAlien(entity))) return;

        // Animal DNA, a morph or matter blocks every alien form
        if (!human && blockedByAnimalDna(entity)) return;

        // Locked forms are refused with feedback
        if (!human && !EvmetecProperties.isAlienUnlocked(entity, AlienForms.base(alien))) {
            if (entity instanceof Player player) {
                // For mob_mutant the message shows how many mobs MobMutant.seen holds out of the
                // MobMutant.MOBS length.
                if (alien.equals("mob_mutant")) {
                    int learnt = MobMutant.seen(entity).size();
                    player.m_5661_(Component.m_237110_(
                            "message.evmetec.mob_mutant_locked",
                            learnt, MobMutant.MOBS.length).m_130940_(ChatFormatting.RED), true);
                } else if (alien.equals("mutant")) {
                    // For mutant the message shows how many entries of AlienForms.ALIENS are
                    // unlocked.
                    long stages = java.util.Arrays.stream(AlienForms.ALIENS)
                            .filter(a -> EvmetecProperties.isAlienUnlocked(entity, a)).count();
                    player.m_5661_(Component.m_237110_(
                            "message.evmetec.mutant_locked", stages).m_130940_(ChatFormatting.RED), true);
                } else {
                    player.m_5661_(Component.m_237115_("message.evmetec.alien_locked")
                            .m_130940_(ChatFormatting.RED), true);
                }
            }
            return;
        }

        // Leaving a mutant form goes through the struggle unless it's free
        if (AlienForms.isMutantForm(EvmetecProperties.getAlien(entity))
                && !alien.equals(EvmetecProperties.getAlien(entity))
                && entity instanceof net.minecraft.server.level.ServerPlayer serverPlayer
                && !net.evmetec.mastery.MutantStruggle.free(serverPlayer)) {
            // This method returns without switching and hands the target to MutantStruggle, with
            // "none" for a human. Because this gate comes before the mastery check, a struggle can
            // start even toward an alien the mastery level would refuse. Entities that are not
            // server players skip the struggle.
            net.evmetec.mastery.MutantStruggle.begin(serverPlayer, human ? "none" : alien);
            return;
        }

        // Aliens need DNA mastery: level 5 for mutant forms, 3 for half forms, 4 for whole ones
        if (!human) {
            // Only the level is compared here, not Mastery.unlocked; the unlocked check appears
            // only in halfOrWhole's choice of the whole form.
            var needed = AlienForms.isMutantForm(alien) ? Mastery.MUTANT_DNA_LEVEL
                    : AlienForms.isHalf(alien) ? Mastery.HALF_ALIEN_DNA_LEVEL : Mastery.ALIEN_FORMS_DNA_LEVEL;
            if (Mastery.level(entity, Mastery.Power.DNA) < needed) {
                if (entity instanceof Player player) {
                    player.m_5661_(Component.m_237110_(
                            "message.evmetec.mastery_needed",
                            Component.m_237110_("mastery.evmetec.level_title",
                                    Mastery.Power.DNA.displayName(), needed))
                            .m_130940_(ChatFormatting.RED), true);
                }
                return;
            }
        }
        switchForm(entity, alien);
    }

    /** Picks the half or whole form for a species: the whole form needs unlocked DNA mastery at level 4. */
    public static String halfOrWhole(LivingEntity entity, String species) {
        // Both conditions are required: DNA mastery must be unlocked and at least
        // ALIEN_FORMS_DNA_LEVEL.
        boolean mastered = net.evmetec.mastery.Mastery.unlocked(entity, net.evmetec.mastery.Mastery.Power.DNA)
                && net.evmetec.mastery.Mastery.level(entity, net.evmetec.mastery.Mastery.Power.DNA) >= Mastery.ALIEN_FORMS_DNA_LEVEL;
        return (mastered || !hasHalf(species)) ? species : "half_" + species;
    }

    /**
     * Exact, case-sensitive match against eleven species; transform lowercases its key before this
     * point. Any other key, including "none", keeps its plain name in halfOrWhole.
     */
    public static boolean hasHalf(String species) {
        return species.equals("pyronite") || species.equals("tetramand") || species.equals("kineceleran")
                || species.equals("petrosapien") || species.equals("piscciss_volann")
                || species.equals("lepidopterran") || species.equals("galvanic_mechamorph")
                || species.equals("ectonurite") || species.equals("vulpimancer") || species.equals("galvan")
                || species.equals("arburian_pelarota");
    }

    /** Animal DNA, a morph or matter blocks every alien form; notifies the player when it does. */
    public static boolean blockedByAnimalDna(LivingEntity entity) {
        // Returns false silently when the entity has no DNA, is not morphed and has no matter.
        if (!EvmetecProperties.hasDna(entity) && !EvmetecProperties.isMorphed(entity)
                && !EvmetecProperties.hasMatter(entity)) return false;
        if (entity instanceof Player player) {
            player.m_5661_(Component.m_237115_("message.evmetec.alien_animal_dna")
                    .m_130940_(ChatFormatting.RED), true);
        }
        return true;
    }

    /**
     * Runs no gates of its own, so callers must already have checked mastery, locks and blocks. An
     * empty key is sent on as "none".
     */
    public static void switchForm(LivingEntity entity, String alien) {
        var human = alien.isEmpty() || alien.equals("none");
        AlienForms.requestSwitch(entity, human ? "none" : alien);
        // Turning into an alien clears any morph and matter form
        if (!human) {
            EvmetecProperties.setMorphed(entity, false);
            EvmetecProperties.setForm(entity, MatterForm.NONE);
            entity.m_6210_();
        }
        entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS, 0.6F, human ? 0.8F : 1.6F);
        if (entity instanceof Player player) {
            // The alien name comes from the "alien.evmetec." key, with the raw key as the second
            // argument and underscores replaced by spaces, so "half_pyronite" gives "half
            // pyronite".
            player.m_5661_(human
                    ? Component.m_237115_("message.evmetec.alien_off").m_130940_(ChatFormatting.GRAY)
                    : Component.m_237110_("message.evmetec.alien_on",
                    Component.m_264568_("alien.evmetec." + alien, alien.replace('_', ' '))
                            .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD)), true);
        }
    }

    @Override
    public String getDocumentationDescription() {
        return "Switches into an Alien Evo alien model (wheel option). The models are Alien Evo's own render layers,"
                + " enabled with the evmetec:alien_form condition.";
    }
}
