/*
 * Defines the mod's client key bindings and polls them once per client tick. init registers every
 * binding and a single post-tick handler. That handler first advances the beam animation, beam
 * sound and morph rendering, then turns presses into QuickActionMessage or AlienHotkeyMessage
 * sends, or opens the powers screen. The eleven alien bindings are built in a static block, so
 * their slot indices match the indices sent to the server.
 */
package net.evmetec.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.evmetec.network.AlienHotkeyMessage;
import net.evmetec.network.QuickActionMessage;
import net.evmetec.power.Osmosians;
import net.threetag.palladiumcore.event.ClientTickEvents;
import net.threetag.palladiumcore.registry.client.KeyMappingRegistry;

import org.lwjgl.glfw.GLFW;

public class EvmetecKeys {

    public static final String CATEGORY = "key.categories.evmetec";
    public static final KeyMapping DEPOSIT = new KeyMapping("key.evmetec.dump", GLFW.GLFW_KEY_G, CATEGORY);
    public static final KeyMapping TOGGLE_ABSORB = new KeyMapping("key.evmetec.toggle_absorb", GLFW.GLFW_KEY_H, CATEGORY);
    public static final KeyMapping MASK_OFF = new KeyMapping("key.evmetec.mask_off", GLFW.GLFW_KEY_Y, CATEGORY);
    public static final KeyMapping SWITCH_RIGHT_CLICK = new KeyMapping("key.evmetec.switch_right_click", GLFW.GLFW_KEY_J, CATEGORY);
    public static final KeyMapping OPEN_POWERS = new KeyMapping("key.evmetec.open_powers", GLFW.GLFW_KEY_O, CATEGORY);
    /**
     * Unlike the other bindings, this default key comes from an InputConstants value rather than a
     * GLFW key constant.
     */
    public static final KeyMapping BUILD_WALL = new KeyMapping("key.evmetec.build_wall", InputConstants.f_84822_.m_84873_(), CATEGORY);

    /**
     * Eleven alien hotkeys, one per name below: Num0-Num9 for the first ten, Num* for the last.
     */
    public static final KeyMapping[] ALIEN_KEYS = new KeyMapping[11];

    static {
        // The position of each name becomes that alien's hotkey index. The array needs at least
        // ALIEN_KEYS.length entries, or the loop throws during class initialisation.
        String[] names = {"stinkfly", "heatblast", "four_arms", "diamondhead", "wildmutt", "xlr8", "ripjaws", "upgrade", "grey_matter", "ghostfreak", "cannonbolt"};
        for (int i = 0; i < ALIEN_KEYS.length; i++) {
            // GLFW keypad codes are consecutive, so i=3 gives KP_0+3, which is KP_3. i=10 falls
            // past the digits and gets KP_MULTIPLY.
            int key = i < 10 ? GLFW.GLFW_KEY_KP_0 + i : GLFW.GLFW_KEY_KP_MULTIPLY;
            ALIEN_KEYS[i] = new KeyMapping("key.evmetec.alien_" + names[i], key, CATEGORY);
        }
    }

    /**
     * Whether a modifier is held alongside an alien key: sneaking, or shift, ctrl or alt.
     */
    private static boolean halfModifier(Minecraft mc) {
        long window = mc.m_91268_().m_85439_();
        // This is only called from the tick handler after its null check on the same field, so the
        // dereference there does not see null.
        return mc.f_91074_.m_6144_()
                || InputConstants.m_84830_(window, GLFW.GLFW_KEY_LEFT_SHIFT) || InputConstants.m_84830_(window, GLFW.GLFW_KEY_RIGHT_SHIFT)
                || InputConstants.m_84830_(window, GLFW.GLFW_KEY_LEFT_CONTROL) || InputConstants.m_84830_(window, GLFW.GLFW_KEY_RIGHT_CONTROL)
                || InputConstants.m_84830_(window, GLFW.GLFW_KEY_LEFT_ALT) || InputConstants.m_84830_(window, GLFW.GLFW_KEY_RIGHT_ALT);
    }

    public static void init() {
        for (KeyMapping key : ALIEN_KEYS) KeyMappingRegistry.register(key);
        KeyMappingRegistry.register(EvmetecKeys.DEPOSIT);
        KeyMappingRegistry.register(EvmetecKeys.TOGGLE_ABSORB);
        KeyMappingRegistry.register(EvmetecKeys.BUILD_WALL);
        KeyMappingRegistry.register(EvmetecKeys.OPEN_POWERS);
        KeyMappingRegistry.register(EvmetecKeys.MASK_OFF);
        KeyMappingRegistry.register(EvmetecKeys.SWITCH_RIGHT_CLICK);

        // The three updates below run before the early return, so they keep ticking even when the
        // key handling is skipped.
        ClientTickEvents.CLIENT_POST.register(mc -> {
            // advance the mutant beam every client tick
            MutantPunchAnimation.beamTick(mc);

            // update the mutant beam sound
            MutantBeamSound.clientTick(mc);

            // forget the morph dummies of players and levels that are gone
            MorphRenderer.clientTick(mc);

            if (mc.f_91074_ == null || mc.f_91080_ != null) return;

            while (DEPOSIT.m_90859_()) {
                new QuickActionMessage(QuickActionMessage.DEPOSIT).send();
            }
            while (TOGGLE_ABSORB.m_90859_()) {
                new QuickActionMessage(QuickActionMessage.TOGGLE_ABSORB).send();
            }
            while (SWITCH_RIGHT_CLICK.m_90859_()) {
                new QuickActionMessage(QuickActionMessage.SWITCH_RIGHT_CLICK).send();
            }
            while (MASK_OFF.m_90859_()) {
                new QuickActionMessage(QuickActionMessage.MASK_OFF).send();
            }
            while (OPEN_POWERS.m_90859_()) {
                // The powers screen opens purely on the client and only for players that
                // Osmosians.is accepts. Otherwise the press is still consumed and ignored.
                if (Osmosians.is(mc.f_91074_)) {
                    EvmetecPowersScreen.open();
                }
            }
            while (BUILD_WALL.m_90859_()) {
                new QuickActionMessage(QuickActionMessage.BUILD_WALL).send();
            }

            for (int i = 0; i < ALIEN_KEYS.length; i++) {
                while (ALIEN_KEYS[i].m_90859_()) {
                    // The modifier state is read again for each press, so a held shift, ctrl, alt
                    // or sneak applies to each alien press sent while it is down.
                    new AlienHotkeyMessage(i, halfModifier(mc)).send();
                }
            }
        });
    }
}
