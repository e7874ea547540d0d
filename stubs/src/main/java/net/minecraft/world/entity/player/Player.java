// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();

    public Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    /** Each tick starts with collisions on (noPhysics only for spectators). */
    @Override public void m_8119_() { f_19794_ = m_5833_(); super.m_8119_(); }
    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public boolean m_7500_() { return abilities.f_35937_; }
    @Override public String m_6302_() { return name; }
    @Override public Component m_7755_() { return Component.m_237113_(name); }
    public Scoreboard m_36329_() { return m_9236_().m_6188_(); }
    /** What the player was told: chat lines and action-bar messages, in order. */
    public final List<Component> received = new ArrayList<>();

    public void m_5661_(Component message, boolean actionBar) { received.add(message); }
    @Override public void m_213846_(Component message) { received.add(message); }
    public void m_6885_() {}
    public boolean m_142265_(Level level, BlockPos pos) { return true; }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }
    public Iterable<ItemStack> m_6168_() { return inventory.f_35975_; }

    /**
     * Spawns the item 0.3 below eye height with no throw motion or pickup delay, and ignores
     * includeThrower; vanilla throws the item forward and records the thrower.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }
}
