// Stand-in for Mixin's Inject.
package org.spongepowered.asm.mixin.injection;

/**
 * Lacks Mixin's locals and slice members.
 */
public @interface Inject {
    String[] method();
    At[] at();
    boolean cancellable() default false;
    int require() default -1;
    boolean remap() default true;
}
