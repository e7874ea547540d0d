/*
 * Installs Forge Energy implementations into FeCompat's static hooks, so init must run before
 * those hooks are used. Item hooks fill, drain or probe an ItemStack's energy capability. Block
 * hooks use the block entity at the position, trying the given side first and then the side-less
 * capability. A missing capability yields 0 or false.
 */
package net.evmetec.forge;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.evmetec.energy.FeCompat;

public class ForgeEnergyCompat {

    public static void init() {
        // Commits the transfer and returns what was accepted, at most maxFe; a storage with 20 FE
        // of room offered 100 returns 20.
        FeCompat.items = (stack, maxFe) -> stack.getCapability(ForgeCapabilities.ENERGY).map(storage -> {
            return storage.canReceive() ? storage.receiveEnergy(maxFe, false) : 0;
        }).orElse(0);

        FeCompat.itemAccepts = stack -> stack.getCapability(ForgeCapabilities.ENERGY).map(storage -> {
            // A full storage reports false even though it can receive.
            return storage.canReceive() && storage.getEnergyStored() < storage.getMaxEnergyStored();
        }).orElse(false);

        FeCompat.itemDrain = (stack, maxFe) -> stack.getCapability(ForgeCapabilities.ENERGY).map(storage -> {
            return storage.canExtract() ? storage.extractEnergy(maxFe, false) : 0;
        }).orElse(0);

        FeCompat.itemHasEnergy = stack -> stack.getCapability(ForgeCapabilities.ENERGY).map(storage -> {
            return storage.canExtract() && storage.getEnergyStored() > 0;
        }).orElse(false);

        FeCompat.blockAccepts = (level, pos, side) -> {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity == null) {
                return false;
            }
            ICapabilityProvider provider = blockEntity;
            // The side-less capability is consulted only when the sided one is absent or refuses.
            return provider.getCapability(ForgeCapabilities.ENERGY, side).map(cap -> cap.canReceive()).orElse(false)
                    || provider.getCapability(ForgeCapabilities.ENERGY).map(cap -> cap.canReceive()).orElse(false);
        };

        FeCompat.blocks = (level, pos, side, maxFe) -> {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity == null) {
                return 0;
            }
            ICapabilityProvider provider = blockEntity;
            // With maxFe 100, a sided storage that accepts 30 gives 30 and the side-less one is
            // never tried, so at most one storage takes energy.
            int took = provider.getCapability(ForgeCapabilities.ENERGY, side).map(storage -> {
                return storage.canReceive() ? storage.receiveEnergy(maxFe, false) : 0;
            }).orElse(0);
            // Fall back to the side-less capability when the sided one took nothing.
            if (took == 0) {
                took = provider.getCapability(ForgeCapabilities.ENERGY).map(storage -> {
                    return storage.canReceive() ? storage.receiveEnergy(maxFe, false) : 0;
                }).orElse(0);
            }
            return took;
        };
    }
}
