// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

public final class ItemStack implements ICapabilityProvider {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    public final Item item;
    public int count;
    public CompoundTag tag;
    /**
     * The custom name is kept in this field rather than in the tag's display data as in vanilla,
     * so m_41739_ and m_41712_ do not carry it.
     */
    public Component customName;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    public boolean m_41619_() { return item == null || item == Items.f_41852_ || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41774_(int n) { count -= n; }

    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack part = m_41777_();
        part.count = taken;
        count -= taken;
        return part;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        copy.customName = customName;
        return copy;
    }

    private ICapabilityProvider caps; // the item's capabilities (Forge), made once per stack
    @Override public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        if (caps == null && !m_41619_()) caps = item.initCapabilities(this, tag);
        return caps == null ? net.minecraftforge.common.util.LazyOptional.empty() : caps.getCapability(cap, side);
    }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }

    public int m_41776_() { return m_41720_().maxDamage; }
    /**
     * Ignores the Unbreakable tag, which vanilla also checks before treating a stack as
     * damageable.
     */
    public boolean m_41763_() { return m_41776_() > 0; }
    public int m_41773_() { return tag == null || !tag.m_128441_("Damage") ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    public Component m_41786_() {
        if (customName != null) return customName;
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        String kind = m_41720_() instanceof BlockItem ? "block." : "item.";
        return Component.m_237115_(id == null ? "item.unknown" : kind + id.m_135827_() + "." + id.m_135815_().replace('/', '.'));
    }
    public ItemStack m_41714_(Component name) { customName = name; return this; }

    public Stream<TagKey<Item>> m_204131_() {
        Item it = m_41720_();
        return BuiltInRegistries.f_257033_.tags.entrySet().stream().filter(e -> e.getValue().contains(it)).map(Map.Entry::getKey);
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(m_41720_())));
        // Count is written with the int setter here; vanilla stores it as a byte.
        out.m_128405_("Count", m_41613_());
        if (tag != null) out.m_128365_("tag", tag);
        return out;
    }

    public static ItemStack m_41712_(CompoundTag in) {
        Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(in.m_128461_("id")));
        ItemStack stack = new ItemStack(item, in.m_128451_("Count"));
        if (in.m_128441_("tag")) stack.tag = in.m_128469_("tag");
        return stack.m_41619_() ? f_41583_ : stack;
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.m_41720_() == b.m_41720_() && a.count == b.count && Objects.equals(a.tag, b.tag);
    }
}
