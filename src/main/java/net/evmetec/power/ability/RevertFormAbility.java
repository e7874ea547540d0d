/*
 * Returns a server player to normal by checking four separate states in turn: alien form, absorbed
 * matter, DNA or morph, and camouflage or glass invisibility. The first three states are undone
 * through the static helpers of AlienFormAbility, ReleaseMatterAbility and PurgeDnaAbility. The
 * fourth is undone by resetting property flags directly. A flag records whether any branch ran,
 * and only when none did is a gray "nothing to revert" message shown.
 */
package net.evmetec.power.ability;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.evmetec.material.EvmetecProperties;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.ItemIcon;

/**
 * Clears whatever the Evmetec is currently doing: an alien form, absorbed matter,
 * consumed DNA, a camouflage morph and glass-invisibility. Shows a message if there
 * was nothing to clear.
 */
public class RevertFormAbility extends Ability {

    public RevertFormAbility() {
        this.withProperty(ICON, new ItemIcon(Items.f_42455_));
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (enabled && entity instanceof ServerPlayer player) {
            revert(player);
        }
    }

    public static void revert(ServerPlayer p) {
        // This server level is handed to release and purge, which need it for particles and
        // sounds.
        ServerLevel level = p.m_284548_();
        boolean did = false;

        if (EvmetecProperties.isAlien(p)) {
            AlienFormAbility.transform(p, "none");
            did = true;
        }
        if (EvmetecProperties.hasMatter(p)) {
            ReleaseMatterAbility.release(level, p); // also returns the form to NONE
            did = true;
        }
        // Either DNA or a morph enters this branch; purge itself decides what is cleared and which
        // message is shown.
        if (EvmetecProperties.hasDna(p) || EvmetecProperties.isMorphed(p)) {
            PurgeDnaAbility.purge(level, p);
            did = true;
        }
        // All three flags are reset together, including camouflaged, whichever of the two checks
        // matched.
        if (EvmetecProperties.isCamoOn(p) || EvmetecProperties.isGlassInvisible(p)) {
            EvmetecProperties.setCamoOn(p, false);
            EvmetecProperties.setCamouflaged(p, false);
            EvmetecProperties.setGlassInvisible(p, false);
            did = true;
        }

        // This message shows only when no branch ran; otherwise each helper has already reported
        // its own result.
        if (!did) {
            p.m_5661_(Component.m_237115_("message.evmetec.revert_nothing").m_130940_(ChatFormatting.GRAY), true);
        }
    }

    @Override
    public String getDocumentationDescription() {
        return "Turns an Evmetec back to normal from any state: alien forms, absorbed matter, DNA, morphs and camouflage.";
    }
}
