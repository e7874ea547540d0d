// Stand-in for Mixin's Shadow.
package org.spongepowered.asm.mixin;

/**
 * Lacks Mixin's prefix and aliases members.
 */
public @interface Shadow {
    boolean remap() default true;
}
