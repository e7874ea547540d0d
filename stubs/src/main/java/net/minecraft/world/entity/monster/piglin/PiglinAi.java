// Stand-in for Minecraft's PiglinAi.
package net.minecraft.world.entity.monster.piglin;

public class PiglinAi {
}
