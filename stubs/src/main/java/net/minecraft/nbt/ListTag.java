// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte m_128729_() { return list.isEmpty() ? 0 : list.get(0).m_7060_(); }
    public CompoundTag m_128728_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    public String m_128778_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof StringTag t ? t.value : ""; }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    /**
     * Any tag type is accepted here, so one list can mix types; Minecraft's ListTag throws when a
     * tag's type differs from the list's.
     */
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }
    @Override public byte m_7060_() { return 9; }
    @Override public ListTag m_6426_() { ListTag copy = new ListTag(); for (Tag t : list) copy.add(t.m_6426_()); return copy; }
    @Override public String toString() { return list.stream().map(Object::toString).collect(Collectors.joining(",", "[", "]")); }
}
