// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, whereas Minecraft's CompoundTag uses a HashMap.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    public void m_128405_(String key, int value) { tags.put(key, IntTag.m_128679_(value)); }
    public void m_128356_(String key, long value) { tags.put(key, LongTag.m_128882_(value)); }
    public void m_128350_(String key, float value) { tags.put(key, FloatTag.m_128566_(value)); }
    public void m_128379_(String key, boolean value) { tags.put(key, ByteTag.m_128266_((byte) (value ? 1 : 0))); }

    public Tag m_128423_(String key) { return tags.get(key); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public void m_128473_(String key) { tags.remove(key); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public boolean m_128456_() { return tags.isEmpty(); }

    public int m_128451_(String key) { return tags.get(key) instanceof NumericTag n ? n.m_7047_() : 0; }
    /**
     * Tests the whole int, whereas Minecraft tests the byte, so an int tag of 256 is false there
     * but true here.
     */
    public boolean m_128471_(String key) { return m_128451_(key) != 0; }
    public long m_128454_(String key) { return tags.get(key) instanceof NumericTag n ? n.m_7046_() : 0L; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value : ""; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_128729_() == type) ? l : new ListTag();
    }

    @Override public byte m_7060_() { return 10; }
    @Override public CompoundTag m_6426_() { CompoundTag copy = new CompoundTag(); tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_())); return copy; }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Keys print in insertion order, whereas Minecraft's SNBT text sorts them.
     */
    @Override public String toString() {
        return tags.entrySet().stream().map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
