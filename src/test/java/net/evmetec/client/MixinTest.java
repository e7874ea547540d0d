/*
 * Checks the mod's mixins without a mixin runtime: one test compares the mixin config's lists with
 * the mixin classes compiled beside GoldenTraitMixin, the other calls each handler by reflection
 * with the arguments its target method would pass and reads the outcome from the callback object
 * or the world. Anonymous subclasses stand in for instance targets, and null is the receiver where
 * a handler is called statically. The redstone checks first drain or darken blocks through
 * EnergizedBlocks, so the handlers meet the state they react to.
 */
package net.evmetec.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.RedstoneTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.evmetec.TestGame;
import net.evmetec.block.EvmetecBlocks;
import net.evmetec.energy.EnergizedBlocks;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.mixin.GoldenTraitMixin;
import net.evmetec.mixin.MaskedTraitMixin;
import net.evmetec.mixin.RedstoneLampDrainMixin;
import net.evmetec.mixin.RedstoneTorchDrainMixin;
import net.evmetec.mixin.RedstoneWireDrainMixin;
import net.evmetec.mixin.SnowshodTraitMixin;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** J39: every mixin is listed in the mixin config; with no mixin runtime here, their handlers are called as it would. */
class MixinTest {

    /** Calls a mixin's handler as the injected code would: on the target (a subclass stands for it), with the target's arguments. */
    private static void call(Class<?> mixin, Object self, String handler, Object... args) throws Exception {
        // The first declared method with the handler's name is used, so overloads are not told
        // apart; a missing name fails with NoSuchElementException.
        Method method = Arrays.stream(mixin.getDeclaredMethods()).filter(m -> m.getName().equals(handler)).findFirst().orElseThrow();
        // Handlers may be private, so access checks are turned off before the call.
        method.setAccessible(true);
        // An exception thrown inside the handler comes back wrapped in InvocationTargetException
        // and fails the test.
        method.invoke(self, args);
    }

    /**
     * Looks a block up in the block registry by its id string.
     */
    private static Block block(String id) { return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)); }

    @Test
    void everyMixinIsListedInTheConfig() throws Exception {
        // The config is read from the test classpath as UTF-8 JSON; if the resource is missing,
        // the stream is null and building the reader fails.
        JsonObject config = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/evmetec.mixins.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("net.evmetec.mixin", config.get("package").getAsString());
        List<String> listed = new ArrayList<>();
        // Common and client mixins are merged into one list, since each class must appear exactly
        // once across both.
        config.getAsJsonArray("mixins").forEach(e -> listed.add(e.getAsString()));
        config.getAsJsonArray("client").forEach(e -> listed.add(e.getAsString()));
        // The directory holding the compiled GoldenTraitMixin class, found through its resource
        // URL, is taken as the mixin package's directory.
        File dir = new File(GoldenTraitMixin.class.getResource("GoldenTraitMixin.class").toURI()).getParentFile();
        // Nested and anonymous classes, whose file names contain $, are left out; the rest are cut
        // to their simple names and sorted.
        List<String> classes = Arrays.stream(dir.list()).filter(n -> n.endsWith(".class") && !n.contains("$")).map(n -> n.replace(".class", "")).sorted().toList();
        // Sorting both sides makes order irrelevant; a duplicate entry or an unlisted class makes
        // the lists differ.
        assertEquals(classes, listed.stream().sorted().toList(), "each mixin listed once");
    }

    @Test
    void theHandlersDecideAsTheirCodeSays() throws Exception {
        TestGame game = new TestGame();
        // Six slots; only slots 1 and 4 hold a block, the rest stay null.
        Block[] parts = new Block[6];
        parts[1] = Blocks.f_50074_;
        parts[4] = EvmetecBlocks.LEATHER_MATTER.get();
        EvmetecProperties.setParts(game.player, parts);
        // Both callbacks start at false, so a true result can come only from the handlers.
        CallbackInfoReturnable<Boolean> gold = new CallbackInfoReturnable<>(false), snow = new CallbackInfoReturnable<>(false);
        call(GoldenTraitMixin.class, null, "evmetec$goldMatter", game.player, gold);
        call(SnowshodTraitMixin.class, null, "evmetec$snowMatter", game.player, snow);
        assertTrue(gold.getReturnValue() && snow.getReturnValue(), "piglins see gold, powder snow holds");
        EvmetecProperties.setParts(game.player, new Block[6]);
        CallbackInfoReturnable<Boolean> none = new CallbackInfoReturnable<>(false);
        call(GoldenTraitMixin.class, null, "evmetec$goldMatter", game.player, none);
        // With no parts, the gold handler leaves the callback uncancelled.
        assertFalse(none.isCancelled());
        CallbackInfoReturnable<Boolean> looking = new CallbackInfoReturnable<>(true);
        // An empty anonymous subclass stands for the target instance, and the callback starts
        // true.
        call(MaskedTraitMixin.class, new MaskedTraitMixin() {}, "evmetec$pumpkinMatter", game.player, looking);
        assertTrue(looking.getReturnValue() && !looking.isCancelled(), "without pumpkin matter the enderman sees the look");
        EvmetecProperties.setParts(game.player, new Block[] {block("carved_pumpkin"), null, null, null, null, null});
        // The same callback is reused, so its value goes from true to false only through this
        // call.
        call(MaskedTraitMixin.class, new MaskedTraitMixin() {}, "evmetec$pumpkinMatter", game.player, looking);
        assertFalse(looking.getReturnValue(), "a pumpkin-matter player is never looking at an enderman");

        var level = game.server.overworld;
        BlockPos wire = new BlockPos(0, 1, 0), lamp = new BlockPos(2, 1, 0), torch = new BlockPos(4, 1, 0);
        // The wire is drained first; the handler then turns the strength of 15 it was given into
        // 0.
        EnergizedBlocks.drain(level, wire);
        CallbackInfoReturnable<Integer> strength = new CallbackInfoReturnable<>(15);
        call(RedstoneWireDrainMixin.class, new RedstoneWireDrainMixin() {}, "evmetec$drained", level, wire, strength);
        assertEquals(0, strength.getReturnValue(), "a drained wire carries nothing");

        BlockState lit = block("redstone_lamp").m_49966_().m_61124_(RedstoneLampBlock.f_55654_, true);
        // Flag 3 notifies neighbours and sends the change to clients, as a normal placement does.
        level.m_7731_(lamp, lit, 3);
        level.m_7731_(torch, block("redstone_torch").m_49966_(), 3);
        // Both blocks are energized as DARK with 100, so the handlers see them darkened.
        EnergizedBlocks.energize(level, lamp, EnergizedBlocks.DARK, 100);
        EnergizedBlocks.energize(level, torch, EnergizedBlocks.DARK, 100);
        CallbackInfo lampUpdate = new CallbackInfo(), torchTick = new CallbackInfo();
        // Each handler gets the arguments of its target's method followed by its own CallbackInfo,
        // which records whether the original update is skipped.
        call(RedstoneLampDrainMixin.class, new RedstoneLampDrainMixin() {}, "evmetec$staysDark", lit, level, lamp, Blocks.f_50088_, wire, false, lampUpdate);
        call(RedstoneTorchDrainMixin.class, new RedstoneTorchDrainMixin() {}, "evmetec$staysOut", level.m_8055_(torch), level, torch, level.f_46441_, torchTick);
        // Both callbacks cancelled means the lamp's update and the torch's tick are skipped.
        assertTrue(lampUpdate.isCancelled() && torchTick.isCancelled());
        assertFalse(level.m_8055_(lamp).m_61143_(RedstoneLampBlock.f_55654_), "the dark lamp stays off");
        assertFalse(level.m_8055_(torch).m_61143_(RedstoneTorchBlock.f_55674_), "the dark torch goes out");
    }
}
