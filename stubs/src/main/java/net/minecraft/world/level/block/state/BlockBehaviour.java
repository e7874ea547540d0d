// Stand-in for Minecraft's BlockBehaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    public final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public static class Properties {
        public float destroyTime, explosionResistance;
        public int lightEmission;
        public boolean hasCollision = true, fullBlock = true, replaceable, signalSource, requiresTool;
        public MapColor mapColor = MapColor.f_283808_;
        public SoundType soundType = SoundType.f_56742_;

        public static Properties m_60926_(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.lightEmission = o.lightEmission;
            p.hasCollision = o.hasCollision; p.fullBlock = o.fullBlock; p.replaceable = o.replaceable; p.signalSource = o.signalSource; p.requiresTool = o.requiresTool;
            p.mapColor = o.mapColor; p.soundType = o.soundType;
            return p;
        }
        public Properties m_284180_(MapColor color) { mapColor = color; return this; }
    }
}
