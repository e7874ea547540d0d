// Stand-in for Minecraft's Inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    public int f_35977_;

    public Inventory(Player player) {}

    public static int m_36059_() { return 9; }
    public ItemStack m_36056_() { return f_35974_.get(f_35977_); }
    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }
    public ItemStack m_8020_(int slot) {
        if (slot < f_35974_.size()) return f_35974_.get(slot);
        slot -= f_35974_.size();
        return slot < f_35975_.size() ? f_35975_.get(slot) : f_35976_.get(slot - f_35975_.size());
    }
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < f_35974_.size()) { f_35974_.set(slot, stack); return; }
        slot -= f_35974_.size();
        if (slot < f_35975_.size()) f_35975_.set(slot, stack); else f_35976_.set(slot - f_35975_.size(), stack);
    }
    /**
     * Puts the whole stack in the selected slot if that slot is empty, else in the first empty
     * main slot; it never merges into matching stacks or splits by stack size as vanilla does.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int slot = f_35974_.get(f_35977_).m_41619_() ? f_35977_ : -1;
        for (int i = 0; slot < 0 && i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) slot = i;
        if (slot < 0) return false;
        f_35974_.set(slot, stack.m_41777_());
        stack.m_41774_(stack.m_41613_());
        return true;
    }
}
