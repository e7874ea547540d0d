// Stand-in for Minecraft's Potions.
package net.minecraft.world.item.alchemy;

public class Potions {
    public static final Potion f_43582_ = new Potion("weakness");
    public static final Potion f_43584_ = new Potion("harming");
    public static final Potion f_43593_ = new Potion("slowness");
    public static final Potion f_43615_ = new Potion("poison");
}
