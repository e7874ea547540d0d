package net.evmetec.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.evmetec.EvmetecMod;
import net.evmetec.mastery.Mastery;
import net.evmetec.material.AbsorbMode;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.matterpower.MatterPowers;
import net.evmetec.power.ability.MutantToggleAbility;
import net.threetag.palladium.client.screen.AbilityBarRenderer;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.icon.TexturedIcon;

/** Keeps the Evmetec ability bar in step with the player's state: slots are hidden or shown
 *  by alien form, sneaking and absorb mode, and titles and icons follow the current choices. */
public class AlienBarHider {
    private static final Set<String> SLOTS = Set.of("absorb_mode", "matter_target", "matter_forms", "matter_control", "matter_powers", "dna_power", "alien_forms", "alien_mimic", "half_forms", "energy_powers");
    private static final Set<String> MOB_MUTANT_BAR = Set.of("mob_mutant_turn_back", "mob_mutant_creeper", "mob_mutant_ender", "mob_mutant_golem", "mob_mutant_toggles");
    private static final Set<String> MUTANT_BAR = Set.of("mutant_turn_back", "mutant_goo_spit", "mutant_battle_mode", "mutant_bite", "mutant_toggles");
    /** Slots shown only while not sneaking. */
    private static final Set<String> NORMAL = Set.of("matter_target", "matter_control", "alien_forms");
    /** Slots shown only while sneaking. */
    private static final Set<String> SHIFTED = Set.of("matter_forms", "matter_powers", "alien_mimic", "half_forms");
    private static IIcon icon(String name) { return new TexturedIcon(new ResourceLocation("evmetec", "textures/icon/" + name + ".png")); }

    /** The absorb mode slot's icon while sneaking. */
    private static final IIcon ABSORB_WHEEL_ICON = icon("absorb_wheel");

    /** Icon and title given to Alien Evo's base form ability while in alien form. */
    private static final IIcon TURN_BACK_ICON = icon("turn_back");
    private static final Component TURN_BACK_TITLE = Component.m_237115_("alien.evmetec.none");
    /** Icons for the matter target slot, created once per target. */
    private static final Map<String, IIcon> TARGET_ICONS = new HashMap<>();

    /** Set on the first failure; after that the bar is left alone. */
    private static boolean failed;

    /** Whether another player, not spectating, lies within 24 blocks along the look direction. */
    private static boolean aimingAtPlayer(net.minecraft.client.player.LocalPlayer player) {
        net.minecraft.world.phys.Vec3 eye = player.m_146892_();
        net.minecraft.world.phys.Vec3 end = eye.m_82549_(player.m_20252_(1.0F).m_82490_(24.0));
        for (net.minecraft.world.entity.player.Player other : player.m_9236_().m_6907_()) {
            if (other == player || other.m_5833_()) continue;
            if (other.m_20191_().m_82400_(0.3).m_82371_(eye, end).isPresent()) return true;
        }
        return false;
    }

    public static boolean hideBar() {
        return false;
    }

    /** Sets the property, registering it first if needed; returns whether the value changed. */
    private static <T> boolean setProperty(net.threetag.palladium.power.ability.AbilityInstance instance, net.threetag.palladium.util.property.PalladiumProperty<T> property, T value) {
        if (java.util.Objects.equals(value, instance.getProperty(property))) return false;
        var manager = instance.getPropertyManager();
        if (manager.isRegistered(property)) manager.set(property, value);
        else manager.register(property, value);
        return true;
    }

    public static void tick() {
        var player = Minecraft.m_91087_().f_91074_;
        if (player == null || failed) return;
        try {
            boolean alien = EvmetecProperties.isAlien(player);
            boolean shift = player.m_6144_();
            boolean energy = EvmetecProperties.getMode(player) == AbsorbMode.ENERGY;
            /** With absorbing off, every slot but the absorb mode one is hidden. */
            boolean absorbOff = !alien && EvmetecProperties.getMode(player) == AbsorbMode.NONE;
            /** The half form wheel takes the mimic wheel's place while sneaking from evmetec level 15 on. */
            boolean halfWheel = shift && !alien && Mastery.evmetecLevel(player) >= 15;
            var changed = new boolean[]{false};
            PowerManager.getPowerHandler(player).ifPresent(handler -> {
                for (IPowerHolder holder : handler.getPowerHolders().values()) {
                    String namespace = holder.getPower().getId().m_135827_();
                    if (alien && namespace.equals("alienevo_aliens")) {
                        /** In alien form, Alien Evo's base form ability is shown as Turn Back. */
                        net.threetag.palladium.power.ability.AbilityInstance detransform = holder.getAbilities().get("base_form");
                        if (detransform != null) {
                            setProperty(detransform, net.threetag.palladium.power.ability.Ability.ICON, TURN_BACK_ICON);
                            setProperty(detransform, net.threetag.palladium.power.ability.Ability.TITLE, TURN_BACK_TITLE);
                        }
                        continue;
                    }
                    if (!namespace.equals("evmetec")) continue;
                    for (var entry : holder.getAbilities().entrySet()) {
                        String key = entry.getKey();
                        net.threetag.palladium.power.ability.AbilityInstance ability = entry.getValue();
                        boolean configHidden = Boolean.TRUE.equals(ability.getConfiguration().get(net.threetag.palladium.power.ability.Ability.HIDDEN_IN_BAR));
                        if (absorbOff && !key.equals("absorb_mode")) {
                            if (setProperty(ability, net.threetag.palladium.power.ability.Ability.HIDDEN_IN_BAR, true)) changed[0] = true;
                            continue;
                        }
                        /** The mob mutant slots show only for the mob mutant alien. */
                        if (MOB_MUTANT_BAR.contains(key)) {
                            if (setProperty(ability, net.threetag.palladium.power.ability.Ability.HIDDEN_IN_BAR, !"mob_mutant".equals(EvmetecProperties.getAlien(player)))) changed[0] = true;
                            continue;
                        }
                        if (!SLOTS.contains(key) && !MUTANT_BAR.contains(key) && setProperty(ability, net.threetag.palladium.power.ability.Ability.HIDDEN_IN_BAR, configHidden)) changed[0] = true;
                        if (MUTANT_BAR.contains(key)) {
                            /** Non-mutants never see any of it, wheel or button. */
                            boolean mutant = "mutant".equals(EvmetecProperties.getAlien(player));
                            if (setProperty(entry.getValue(), net.threetag.palladium.power.ability.Ability.HIDDEN_IN_BAR, !mutant)) changed[0] = true;
                            continue;
                        }
                        if (key.startsWith("mutant_toggle_") || key.startsWith("mob_mutant_toggle_")) {
                            /** The toggles say whether their move is switched off. */
                            String move = key.startsWith("mob_") ? "mob_" + key.substring("mob_mutant_toggle_".length()) : key.substring("mutant_toggle_".length());
                            boolean off = EvmetecProperties.isMutantOff(player, move);
                            setProperty(entry.getValue(), net.threetag.palladium.power.ability.Ability.TITLE,
                                    MutantToggleAbility.title(move, off));
                            continue;
                        }
                        /** Forms with a half variant are titled by the one that applies. */
                        if (key.startsWith("alien_") && net.evmetec.power.ability.AlienFormAbility.hasHalf(key.substring("alien_".length()))) {
                            String form = net.evmetec.power.ability.AlienFormAbility.halfOrWhole(player, key.substring("alien_".length()));
                            setProperty(entry.getValue(), net.threetag.palladium.power.ability.Ability.TITLE, net.minecraft.network.chat.Component.m_237115_("alien.evmetec." + form));
                            continue;
                        }
                        /** Matter power options are titled with their power; the picked one is green and ticked. */
                        if (MatterPowers.OPTIONS.containsKey(key)) {
                            String power = MatterPowers.OPTIONS.get(key);
                            boolean picked = power.equals(EvmetecProperties.getMatterPower(player));
                            var title = MatterPowers.name(power).m_6881_();
                            if (picked) title = title.m_130940_(net.minecraft.ChatFormatting.GREEN).m_7220_(net.minecraft.network.chat.Component.m_237113_(" ✔"));
                            setProperty(ability, net.threetag.palladium.power.ability.Ability.TITLE, title);
                            continue;
                        }
                        if (!SLOTS.contains(key)) continue;
                        net.threetag.palladium.power.ability.AbilityInstance instance = entry.getValue();
                        /** The alien and half form wheels list their forms in WheelOrder's order;
                         *  the configured list is left as it is. */
                        if (key.equals("alien_forms") || key.equals("half_forms")) {
                            String[] base = instance.getConfiguration().get(net.threetag.palladium.power.ability.AbilityWheelAbility.ABILITIES);
                            if (base != null) {
                                String[] sorted = WheelOrder.sort(base, key.equals("alien_forms") ? "alien_" : "half_alien_");
                                /** Compared by content: setProperty alone would see every new array as a change. */
                                if (!java.util.Arrays.equals(sorted, instance.getProperty(net.threetag.palladium.power.ability.AbilityWheelAbility.ABILITIES))) {
                                    setProperty(instance, net.threetag.palladium.power.ability.AbilityWheelAbility.ABILITIES, sorted);
                                }
                            }
                        }
                        boolean swappedOut = NORMAL.contains(key) && shift || SHIFTED.contains(key) && !shift
                                || key.equals("energy_powers") && !energy || key.equals("matter_control") && energy || key.equals("matter_powers") && energy
                                || key.equals("half_forms") && !halfWheel
                                || key.equals("alien_mimic") && halfWheel;
                        /** Hidden in alien form, when swapped out, or when configured hidden. */
                        boolean want = alien || swappedOut || Boolean.TRUE.equals(instance.getConfiguration().get(net.threetag.palladium.power.ability.Ability.HIDDEN_IN_BAR));
                        if (setProperty(instance, net.threetag.palladium.power.ability.Ability.HIDDEN_IN_BAR, want)) changed[0] = true;
                        /** While sneaking, the absorb mode slot shows the wheel icon in orange. */
                        if (key.equals("absorb_mode")) {
                            setProperty(instance, net.threetag.palladium.power.ability.Ability.ICON, shift ? ABSORB_WHEEL_ICON : instance.getConfiguration().get(net.threetag.palladium.power.ability.Ability.ICON));
                            setProperty(instance, net.threetag.palladium.power.ability.Ability.COLOR, shift ? net.threetag.palladium.power.ability.AbilityColor.ORANGE : instance.getConfiguration().get(net.threetag.palladium.power.ability.Ability.COLOR));
                        /** The target slot's icon follows the selected target. */
                        } else if (key.equals("matter_target")) {
                            String target = EvmetecProperties.getTarget(player).getKey();
                            setProperty(instance, net.threetag.palladium.power.ability.Ability.ICON, TARGET_ICONS.computeIfAbsent(target, t -> icon("target_" + t)));
                        }
                    }
                }
            });
            /** The bar is rebuilt only when a slot's visibility changed. */
            if (changed[0]) AbilityBarRenderer.updateCurrentLists();
        } catch (Throwable e) {
            failed = true;
            EvmetecMod.LOGGER.warn("Couldn't update the Evmetec ability slots", e);
        }
    }

}
