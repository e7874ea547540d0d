// Stand-in for Forge's EnergyStorage.
package net.minecraftforge.energy;

public class EnergyStorage implements IEnergyStorage {
    protected int energy;
    protected final int capacity;
    protected final int maxReceive;
    protected final int maxExtract;
    public EnergyStorage(int capacity, int maxReceive, int maxExtract, int energy) { this.capacity = capacity; this.maxReceive = maxReceive; this.maxExtract = maxExtract; this.energy = Math.max(0, Math.min(capacity, energy)); }
    public EnergyStorage(int capacity) { this(capacity, capacity, capacity, 0); }
    public int receiveEnergy(int maxReceive, boolean simulate) {
        int got = canReceive() ? Math.min(capacity - energy, Math.min(this.maxReceive, maxReceive)) : 0;
        if (!simulate) energy += got;
        return got;
    }
    public int extractEnergy(int maxExtract, boolean simulate) {
        int took = canExtract() ? Math.min(energy, Math.min(this.maxExtract, maxExtract)) : 0;
        if (!simulate) energy -= took;
        return took;
    }
    public int getEnergyStored() { return energy; }
    public int getMaxEnergyStored() { return capacity; }
    public boolean canExtract() { return maxExtract > 0; }
    public boolean canReceive() { return maxReceive > 0; }
}
