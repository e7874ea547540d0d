/*
 * Checks that the omnitrixConflict setting in the mod's config file switches, while the game runs,
 * whether Evmetec players carry the UNWORTHY tag and whether an Omnitrix wearer may drink the DNA
 * mutation. conflict writes the file and waits for the mod to read it, wearerDrinks adds a new
 * player on each call, and the test deletes the file afterwards so its setting cannot reach other
 * tests.
 */
package net.evmetec.alien;

import static net.evmetec.TestGame.lastTold;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;

import net.evmetec.EvmetecConfig;
import net.evmetec.TestGame;
import net.evmetec.item.EvmetecItems;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.power.SuperpowerUtil;
import org.junit.jupiter.api.Test;

/** J33: the Omnitrix conflict, switched in the mod's config file. */
class OmnitrixConflictTest {

    private final TestGame game = Aliens.evmetec(1);
    private final ServerPlayer kevin = game.player;
    /**
     * Starts at the real time; each write pushes it one second further.
     */
    private long stamp = System.currentTimeMillis();

    /** The server owner edits config/evmetec-common.toml; the mod reads it again within ten ticks. */
    private void conflict(boolean on) throws IOException {
        Files.createDirectories(EvmetecConfig.FILE.getParent());
        Files.writeString(EvmetecConfig.FILE, "omnitrixConflict = " + on + "\n");
        // Each write gets a modified time one second later than the last, so a reload that
        // compares times sees every edit even when two writes fall in the same millisecond.
        Files.setLastModifiedTime(EvmetecConfig.FILE, FileTime.fromMillis(stamp += 1000));
        // Ten ticks covers the interval in which the mod reads the file again.
        game.server.tick(10);
    }

    /** An Omnitrix wearer drinks the DNA mutation. */
    private ServerPlayer wearerDrinks(String name) {
        // A new player per call, so each drink is checked on someone with no earlier mutation.
        ServerPlayer ben = game.server.addPlayer(name);
        SuperpowerUtil.addSuperpower(ben, new ResourceLocation("alienevo", "prototype_omnitrix"));
        ben.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(EvmetecItems.DNA_MUTATION.get()));
        ben.f_8941_.useItem(InteractionHand.MAIN_HAND);
        return ben;
    }

    @Test
    void theConfigFileDecidesWhetherEvmetecsAndOmnitrixWearersExcludeEachOther() throws IOException {
        try {
            conflict(true);
            assertTrue(kevin.m_19880_().contains(OmnitrixConflict.UNWORTHY));
            ServerPlayer ben = wearerDrinks("Ben"); // checked: no mutation for an Omnitrix wearer
            assertEquals("message.evmetec.mutation_omnitrix", lastTold(ben));
            assertFalse(SuperpowerUtil.hasSuperpower(ben, TestGame.EVMETEC));

            conflict(false);
            assertFalse(kevin.m_19880_().contains(OmnitrixConflict.UNWORTHY));
            ServerPlayer gwen = wearerDrinks("Gwen");
            assertEquals("message.evmetec.mutation_done", lastTold(gwen));
            conflict(true);
            assertTrue(kevin.m_19880_().contains(OmnitrixConflict.UNWORTHY));
        } finally {
            // Runs even when an assertion fails, so the written setting never outlives the test.
            Files.deleteIfExists(EvmetecConfig.FILE);
        }
    }
}
