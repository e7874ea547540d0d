// Stand-in for Minecraft's Bootstrap: fills the built-in registries before anything looks them up.
package net.minecraft.server;

public class Bootstrap {
    private static boolean done;

    public static void m_135870_() {
        if (done) return;
        done = true;
        // Only loads these holder classes; Minecraft's bootstrap also freezes the registries.
        for (String holder : new String[] {"world.level.block.Blocks", "world.item.Items", "world.entity.EntityType", "world.effect.MobEffects",
                "sounds.SoundEvents", "core.particles.ParticleTypes", "world.entity.ai.attributes.Attributes"}) {
            try {
                Class.forName("net.minecraft." + holder);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
