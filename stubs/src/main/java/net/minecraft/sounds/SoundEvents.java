// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Declares only a small subset of Minecraft's sound events, so any other sound event field is
 * absent here.
 */
public class SoundEvents {
    public static final SoundEvent f_11668_ = reg("block.anvil.land");
    public static final SoundEvent f_11671_ = reg("block.anvil.use");
    public static final SoundEvent f_11675_ = reg("item.armor.equip_generic");
    public static final SoundEvent f_11677_ = reg("item.armor.equip_iron");
    public static final SoundEvent f_11678_ = reg("item.armor.equip_leather");
    public static final SoundEvent f_11705_ = reg("entity.blaze.shoot");
    public static final SoundEvent f_11708_ = reg("block.fire.ambient");
    public static final SoundEvent f_11736_ = reg("block.beacon.activate");
    public static final SoundEvent f_11737_ = reg("block.beacon.ambient");
    public static final SoundEvent f_11738_ = reg("block.beacon.deactivate");
    public static final SoundEvent f_11739_ = reg("block.beacon.power_select");
    public static final SoundEvent f_11769_ = reg("block.brewing_stand.brew");
    public static final SoundEvent f_11833_ = reg("entity.cow.milk");
    public static final SoundEvent f_11852_ = reg("entity.enderman.teleport");
    public static final SoundEvent f_11862_ = reg("entity.evoker.cast_spell");
    public static final SoundEvent f_11865_ = reg("entity.evoker_fangs.attack");
    public static final SoundEvent f_11874_ = reg("item.firecharge.use");
    public static final SoundEvent f_11913_ = reg("entity.generic.explode");
    public static final SoundEvent f_11923_ = reg("entity.ghast.shoot");
    public static final SoundEvent f_11936_ = reg("entity.guardian.attack");
    public static final SoundEvent f_11968_ = reg("block.honey_block.slide");
    public static final SoundEvent f_11983_ = reg("entity.illusioner.cast_spell");
    public static final SoundEvent f_11986_ = reg("entity.illusioner.mirror_move");
    public static final SoundEvent f_11993_ = reg("entity.item.break");
    public static final SoundEvent f_12052_ = reg("block.lava.extinguish");
    public static final SoundEvent f_12057_ = reg("entity.iron_golem.attack");
    public static final SoundEvent f_12088_ = reg("entity.lightning_bolt.impact");
    public static final Holder.Reference<SoundEvent> f_12216_ = holder("block.note_block.pling");
    public static final SoundEvent f_12230_ = reg("entity.phantom.flap");
    public static final SoundEvent f_12275_ = reg("entity.player.levelup");
    public static final SoundEvent f_12317_ = reg("entity.player.attack.sweep");
    public static final SoundEvent f_12361_ = reg("entity.ravager.attack");
    public static final SoundEvent f_12362_ = reg("entity.ravager.stunned");
    public static final SoundEvent f_12363_ = reg("entity.ravager.roar");
    public static final SoundEvent f_12382_ = reg("entity.skeleton.shoot");
    public static final SoundEvent f_12384_ = reg("entity.slime.attack");
    public static final SoundEvent f_12388_ = reg("entity.slime.squish");
    public static final SoundEvent f_12389_ = reg("block.slime_block.break");
    public static final SoundEvent f_12390_ = reg("block.slime_block.fall");
    public static final SoundEvent f_12392_ = reg("block.slime_block.place");
    public static final SoundEvent f_12417_ = reg("entity.shulker.shoot");
    public static final SoundEvent f_12479_ = reg("entity.snowball.throw");
    public static final Holder.Reference<SoundEvent> f_12490_ = holder("ui.button.click");
    public static final SoundEvent f_12507_ = reg("entity.villager.no");
    public static final SoundEvent f_12521_ = reg("block.respawn_anchor.charge");
    public static final SoundEvent f_12553_ = reg("entity.witch.throw");
    public static final SoundEvent f_12616_ = reg("entity.zombie_villager.cure");
    public static final SoundEvent f_12644_ = reg("block.enchantment_table.use");
    public static final SoundEvent f_144050_ = reg("block.amethyst_block.chime");
    public static final SoundEvent f_144052_ = reg("block.amethyst_cluster.break");
    public static final SoundEvent f_144126_ = reg("block.pointed_dripstone.land");
    public static final SoundEvent f_144170_ = reg("entity.goat.ram_impact");
    public static final SoundEvent f_144243_ = reg("block.sculk_sensor.clicking");
    public static final SoundEvent f_215753_ = reg("block.sculk.spread");
    public static final SoundEvent f_215762_ = reg("entity.warden.heartbeat");
    public static final SoundEvent f_276532_ = reg("block.decorated_pot.shatter");

    private static SoundEvent reg(String id) { ResourceLocation rl = new ResourceLocation("minecraft", id); return BuiltInRegistries.f_256894_.register(rl, new SoundEvent(rl)); }
    private static Holder.Reference<SoundEvent> holder(String id) { SoundEvent e = reg(id); return new Holder.Reference<>(ResourceKey.m_135785_(BuiltInRegistries.f_256894_.key, e.location), e); }
}
