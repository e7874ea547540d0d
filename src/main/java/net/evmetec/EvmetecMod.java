/*
 * Sets up the common side of the mod when it loads. Its one entry point, init, runs once and calls
 * each part's own init in a fixed order. Content registries come first: blocks, items, entities,
 * abilities and condition serializers. Then come the network, properties and advancements. Last
 * come the gameplay features, such as alien forms, morphs, matter powers and wall tracking. MOD_ID
 * and LOGGER are shared by the rest of the mod.
 */
package net.evmetec;

import net.evmetec.alien.AlienForms;
import net.evmetec.alien.BallCarry;
import net.evmetec.alien.HalfForms;
import net.evmetec.alien.MutantPowers;
import net.evmetec.alien.OmnitrixConflict;
import net.evmetec.block.EvmetecBlocks;
import net.evmetec.condition.ConditionSerializers;
import net.evmetec.dna.MorphFlight;
import net.evmetec.dna.MorphPhase;
import net.evmetec.dna.MorphSize;
import net.evmetec.energy.EnergizedBlocks;
import net.evmetec.entity.EvmetecEntities;
import net.evmetec.form.FormCombat;
import net.evmetec.form.HandLock;
import net.evmetec.form.ProjectileDefense;
import net.evmetec.item.EvmetecItems;
import net.evmetec.mastery.EvmetecAdvancements;
import net.evmetec.mastery.MutantStruggle;
import net.evmetec.material.AbsorbedItems;
import net.evmetec.material.BodyLight;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.matterpower.MatterPowers;
import net.evmetec.network.EvmetecNetwork;
import net.evmetec.power.ability.Abilities;
import net.evmetec.power.ability.GlassInvisibilityAbility;
import net.evmetec.wall.WallTracker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The common side of the mod: registers its content and joins every part of the game loop. */
public class EvmetecMod {

    /**
     * The namespace of the mod's ids; the client side builds its animation and render layer
     * resource locations from it.
     */
    public static final String MOD_ID = "evmetec";
    /**
     * Shared by other classes; for example, EvmetecConfig logs a warning here when its file can't
     * be read or parsed.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static void init() {
        EvmetecBlocks.init();
        EvmetecItems.init();
        EvmetecEntities.init();
        Abilities.ABILITIES.register();
        ConditionSerializers.CONDITION_SERIALIZERS.register();
        EvmetecNetwork.init();
        EvmetecProperties.init();
        EvmetecAdvancements.init();
        AlienForms.init();
        HalfForms.init();
        MutantPowers.init();
        BallCarry.init();
        OmnitrixConflict.init();
        EnergizedBlocks.init();
        FormCombat.init();
        ProjectileDefense.init();
        HandLock.init();
        BodyLight.init();
        AbsorbedItems.init();
        MorphFlight.init();
        MorphSize.init();
        MorphPhase.init();
        MatterPowers.init();
        GlassInvisibilityAbility.init();
        MutantStruggle.init();
        WallTracker.init();
    }
}
