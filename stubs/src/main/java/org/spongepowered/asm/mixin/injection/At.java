// Stand-in for Mixin's At.
package org.spongepowered.asm.mixin.injection;

/**
 * Lacks Mixin's ordinal, shift, by, opcode and args members.
 */
public @interface At {
    String value();
    String target() default "";
}
