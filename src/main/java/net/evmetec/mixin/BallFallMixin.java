package net.evmetec.mixin;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.evmetec.material.EvmetecProperties;
import net.evmetec.power.ability.MutantShotAbility;
import net.threetag.palladium.power.ability.AbilityUtil;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * A half Arburian Pelarota player in ball form takes no fall damage from landings that
 * would deal less than 30. Works on the vanilla result, so other fall modifiers are
 * already applied.
 */
@Mixin(LivingEntity.class)
public abstract class BallFallMixin {

    @SuppressWarnings("ConstantConditions")
    @Inject(method = "calculateFallDamage", at = @At("RETURN"), cancellable = true, require = 0)
    private void evmetec$ballLanding(float fallDistance, float multiplier, CallbackInfoReturnable<Integer> cir) {
        if (cir.getReturnValue() > 0 && (Object) this instanceof Player player) {
            try {
                if (EvmetecProperties.hasForm(player, "half_arburian_pelarota")
                        && AbilityUtil.isEnabled(player, MutantShotAbility.POWER, "half_ball")
                        && cir.getReturnValue() < 30) {
                    cir.setReturnValue(0);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
