package net.evmetec.example;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.evmetec.forge.EvmetecModForge;
import net.evmetec.item.EvmetecItems;
import net.threetag.palladium.power.SuperpowerUtil;

/** The host's part and no more: loads the mod in the stand-in game with one player, who drinks the DNA mutation. */
public class EvmetecExample {

    public static void main(String[] args) {
        ModLoader.load(EvmetecModForge.class);
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.addPlayer("Kevin");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(EvmetecItems.DNA_MUTATION.get()));
        player.f_8941_.useItem(InteractionHand.MAIN_HAND);
        server.tick(20);
        player.received.forEach(message -> System.out.println(message.getString()));
        System.out.println("Powers: " + SuperpowerUtil.getSuperpowerIds(player));
    }
}
