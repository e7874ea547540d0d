package net.evmetec.client;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.evmetec.TestGame;
import net.threetag.palladium.power.SuperpowerUtil;

/** The player's side of the client tests: an Evmetec joined by the client, keys, frames and clicks. */
final class Play {
    /**
     * One client is shared by all calls and tests, so an open screen or told messages carry over
     * unless a test clears them.
     */
    static final Minecraft MC = Minecraft.m_91087_();

    private Play() {}

    /** A fresh game whose player holds the Evmetec power, one tick on. */
    static TestGame evmetec() {
        TestGame game = new TestGame();
        SuperpowerUtil.addSuperpower(game.player, TestGame.EVMETEC);
        // One tick lets the newly added power take effect before the test reads it.
        game.server.tick();
        return game;
    }

    static LocalPlayer me() { return MC.f_91074_; }

    /** Presses the mapping's key on the keyboard once: the client reads it on the next tick, the server's answer shows on the one after. */
    static void press(TestGame game, KeyMapping key) {
        MC.press(key.key);
        // Two ticks: the client sends on the first, and the answer arrives on the second.
        game.server.tick(2);
    }

    /** The translation keys of what the client's player was told, oldest first. */
    static List<String> told() {
        return TestGame.told(me());
    }

    static String last() {
        return TestGame.lastTold(me());
    }

    static GuiGraphics frame() { return MC.render(0); }

    /** The first drawn text that starts with the given text. */
    static GuiGraphics.Text find(GuiGraphics frame, String text) {
        return frame.drawn.stream().filter(t -> t.text().startsWith(text)).findFirst()
                .orElseThrow(() -> new AssertionError("'" + text + "' not drawn in " + frame.texts));
    }

    /** Clicks the open screen on a drawn text, scrolling down to it when needed, then lets a tick pass. */
    static void click(TestGame game, String text) {
        // Scrolls only when the text is not already drawn.
        if (frame().texts.stream().noneMatch(t -> t.startsWith(text))) {
            // At most 30 steps, so a text that never appears ends in find's AssertionError rather
            // than looping forever.
            for (int scrolls = 0; frame().texts.stream().noneMatch(t -> t.startsWith(text)) && scrolls < 30; scrolls++) MC.f_91080_.m_6050_(0, 0, -1);
            MC.f_91080_.m_6050_(0, 0, -2); // into the page, off its edge
        }
        GuiGraphics.Text at = find(frame(), text);
        // One pixel inside the text's origin, so the click lands on the row.
        MC.f_91080_.m_6375_(at.x() + 1, at.y() + 1, 0);
        game.server.tick();
    }
}
