package net.evmetec.alien;

import com.mojang.blaze3d.platform.InputConstants;
import net.evmetec.TestGame;
import net.evmetec.client.EvmetecKeys;
import net.evmetec.mastery.Mastery;
import net.minecraft.client.Minecraft;
import net.evmetec.material.EvmetecProperties;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.client.AbilityKeys;
import net.threetag.palladium.power.SuperpowerUtil;
import org.lwjgl.glfw.GLFW;

/** Shared setup of the alien tests: an Evmetec at a DNA mastery level, its keys, what it was told. */
final class Aliens {

    /** A player who took the DNA mutation, with Energy mastered (DNA unlocked), DNA at the level and these aliens unlocked. */
    static TestGame evmetec(int dna, String... aliens) {
        TestGame game = new TestGame();
        // The player gets the DNA mutation power whose abilities the tests press.
        SuperpowerUtil.addSuperpower(game.player, TestGame.EVMETEC);
        // Energy at 5 is what unlocks DNA mastery; a lower Energy blocks the hotkeys.
        Mastery.setLevel(game.player, Mastery.Power.ENERGY, 5);
        Mastery.setLevel(game.player, Mastery.Power.DNA, dna);
        for (String alien : aliens) EvmetecProperties.unlockAlien(game.player, alien);
        // One tick lets the power and properties apply before a test presses anything.
        game.server.tick();
        return game;
    }

    /** The client presses the ability's key: the next tick acts on it, the one after lets it go. */
    static void press(TestGame game, String ability) {
        AbilityKeys.press(TestGame.EVMETEC, ability);
        // Two ticks: the first acts on the press, the second releases it.
        game.server.tick(2);
    }

    /** A numpad alien key, with shift held for the half form; ticks until the switch has landed. */
    static void hotkey(TestGame game, int slot, boolean half) {
        // Shift is held only through the first tick, the one that reads the key.
        if (half) InputConstants.held.add(GLFW.GLFW_KEY_LEFT_SHIFT);
        Minecraft.m_91087_().press(EvmetecKeys.ALIEN_KEYS[slot].key);
        game.server.tick();
        InputConstants.held.remove(GLFW.GLFW_KEY_LEFT_SHIFT);
        // Two more ticks let the switch land, three in all.
        game.server.tick(2);
    }

    /**
     * A mob of the type, spawned and added to the overworld at the position.
     */
    static Mob mob(TestGame game, EntityType<? extends Mob> type, double x, double y, double z) {
        Mob mob = type.m_20615_(game.server.overworld);
        mob.m_6034_(x, y, z);
        game.server.overworld.m_7967_(mob);
        return mob;
    }

    /** Alien Evo's prototype Omnitrix, as its item registry holds it. */
    static ItemStack omnitrix() {
        ResourceLocation id = new ResourceLocation("alienevo", "prototype_omnitrix");
        // Fails if Alien Evo's item is not registered.
        return new ItemStack(BuiltInRegistries.f_257033_.m_6612_(id).orElseThrow());
    }

    private Aliens() {}
}
