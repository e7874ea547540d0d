// Stand-in for Minecraft's InteractionResultHolder.
package net.minecraft.world;

/**
 * Has only consume, fail and sided factories, whereas Minecraft also offers success and pass.
 */
public class InteractionResultHolder<T> {
    public final InteractionResult result;
    public final T object;

    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }

    public static <T> InteractionResultHolder<T> m_19096_(T object) { return new InteractionResultHolder<>(InteractionResult.CONSUME, object); }
    public static <T> InteractionResultHolder<T> m_19100_(T object) { return new InteractionResultHolder<>(InteractionResult.FAIL, object); }
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean client) { return new InteractionResultHolder<>(client ? InteractionResult.SUCCESS : InteractionResult.CONSUME, object); }
}
