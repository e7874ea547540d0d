// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.PowerHandler;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladiumcore.event.EventResult;
import net.threetag.palladiumcore.event.LivingEntityEvents;

public class LivingEntity extends Entity {
    public float f_20883_, f_20884_, f_20885_, f_20886_, f_20902_, f_20920_, f_20921_;
    public boolean f_20911_;
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    public int f_20913_, f_20916_, f_20919_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        // Any attribute gets an instance on demand, unlike Minecraft, where an attribute the
        // type's supplier lacks gives null.
        return attributes.computeIfAbsent(attribute, a -> {
            AttributeSupplier defaults = m_6095_() != null && DefaultAttributes.m_22301_(m_6095_()) ? DefaultAttributes.m_22297_(m_6095_()) : null;
            return new AttributeInstance(a, defaults != null ? defaults.m_22253_(a) : a.m_22082_());
        });
    }
    public double m_21133_(Attribute attribute) { return m_21051_(attribute).m_22135_(); }
    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }

    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }
    /**
     * The new instance simply replaces any existing one, unlike Minecraft, which merges with the
     * current effect, fires events and applies attribute modifiers.
     */
    public boolean m_7292_(MobEffectInstance effect) { effects.put(effect.m_19544_(), effect); return true; }
    public boolean m_147207_(MobEffectInstance effect, Entity source) { return m_7292_(effect); }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    public void m_21011_(InteractionHand hand, boolean updateSelf) { f_20911_ = true; f_20912_ = hand; f_20913_ = 0; }
    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); }
    public float m_21324_(float partialTicks) { return f_20920_ + (f_20921_ - f_20920_) * partialTicks; }

    public boolean m_21255_() { return false; }
    public boolean m_6147_() { return false; }

    /** A tick of a living entity: the mods' tick listeners, then its powers. */
    @Override public void m_8119_() {
        super.m_8119_();
        if (f_20916_ > 0) f_20916_--;
        effects.values().removeIf(e -> e.duration > 0 && --e.duration == 0); // effects run out
        LivingEntityEvents.TICK.invoker().tick(this);
        if (!m_9236_().f_46443_) PowerManager.getPowerHandler(this).ifPresent(PowerHandler::tick);
        if (!m_9236_().f_46443_) travel();
        if (!m_9236_().f_46443_ && m_20096_() && !m_6144_() && f_20916_ == 0 // magma underfoot burns who doesn't sneak
                && m_9236_().m_8055_(m_20097_()).m_60734_() == net.minecraft.world.level.block.Blocks.f_50450_) {
            m_6469_(net.minecraft.world.damagesource.DamageSources.source("hot_floor", null), 1.0F);
        }
    }

    /** Walks by the forward input (f_20902_) at its movement speed and moves by its motion, which air drag slows. */
    private void travel() {
        Vec3 m = m_20184_();
        double yaw = m_146908_() * 0.017453292F, walk = f_20902_ * m_21133_(Attributes.f_22279_);
        Vec3 step = m.m_82520_(-Math.sin(yaw) * walk, 0, Math.cos(yaw) * walk);
        if (step.m_82556_() == 0) return;
        moveBy(step);
        m_20256_(m.m_82556_() < 1.0E-5 ? Vec3.f_82478_ : new Vec3(m.f_82479_ * 0.91, m.f_82480_ * 0.98, m.f_82481_ * 0.91));
    }

    /** Hurting posts the hurt event, whose listeners may change the amount or cancel the hit; no health left is death. */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        // No armour, absorption or post-hit invulnerability window applies here, unlike Minecraft,
        // where repeated hits within that window deal only the excess damage.
        if (m_213877_() || health <= 0.0F || m_9236_().f_46443_) return false;
        AtomicReference<Float> dealt = new AtomicReference<>(amount);
        if (LivingEntityEvents.HURT.invoker().hurt(this, source, dealt) == EventResult.CANCEL) return false;
        m_21153_(health - dealt.get());
        f_20916_ = 10;
        if (health <= 0.0F) m_6667_(source);
        return true;
    }

    /** Dies unless a death listener cancels it; a mob is then removed, a player waits to respawn. */
    public void m_6667_(DamageSource source) {
        if (LivingEntityEvents.DEATH.invoker().die(this, source) == EventResult.CANCEL) return;
        // A mob is removed at once, unlike Minecraft, which first plays its death animation over
        // several ticks.
        if (!(this instanceof Player)) m_146870_();
    }
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        f_19812_ = true;
        double len = Math.sqrt(x * x + z * z);
        double kx = len < 1.0E-4 ? 0 : x / len * strength, kz = len < 1.0E-4 ? 0 : z / len * strength;
        Vec3 old = m_20184_();
        m_20334_(old.f_82479_ / 2.0 - kx, m_20096_() ? Math.min(0.4, old.f_82480_ / 2.0 + strength) : old.f_82480_, old.f_82481_ / 2.0 - kz);
    }
}
