// Stand-in for Mixin's Redirect.
package org.spongepowered.asm.mixin.injection;

/**
 * Lacks Mixin's slice, expect, allow and constraints members.
 */
public @interface Redirect {
    String[] method();
    At at();
    int require() default -1;
    boolean remap() default true;
}
