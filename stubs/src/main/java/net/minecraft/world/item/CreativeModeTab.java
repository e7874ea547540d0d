// Stand-in for Minecraft's CreativeModeTab.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    public final Row row;
    public final int column;
    public Component title;
    public Supplier<ItemStack> icon;
    public DisplayItemsGenerator displayItems;

    public CreativeModeTab(Row row, int column) { this.row = row; this.column = column; }

    public static Builder m_257815_(Row row, int column) { return new Builder(new CreativeModeTab(row, column)); }

    public enum Row { TOP }

    public static class ItemDisplayParameters {}

    public interface Output { void m_246326_(Item item); }

    public interface DisplayItemsGenerator { void accept(ItemDisplayParameters params, Output output); }

    public static class Builder {
        private final CreativeModeTab tab;

        public Builder(CreativeModeTab tab) { this.tab = tab; }

        public Builder m_257941_(Component title) { tab.title = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { tab.icon = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { tab.displayItems = generator; return this; }
        /**
         * Unset parts stay null here; the game defaults to an empty title and an empty icon.
         */
        public CreativeModeTab m_257652_() { return tab; }
    }
}
