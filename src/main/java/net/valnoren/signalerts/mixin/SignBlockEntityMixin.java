/*
 * Re-evaluates sign alerts after a sign changes, in one of two ways chosen by config. When waxing
 * is required, a successful waxing only queues a check for later. Otherwise, every successful text
 * edit re-registers the edited side at once and alerts players in the resulting area. Both hooks
 * run at RETURN and act only when the original method returned true.
 */
package net.valnoren.signalerts.mixin;

import java.util.function.UnaryOperator;

import net.valnoren.signalerts.SignAlerts;
import net.valnoren.signalerts.data.SignAreaAlert;
import net.valnoren.signalerts.handlers.SignAlertAreaManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SignBlockEntity.class)
public class SignBlockEntityMixin {

    @Inject(method = "setWaxed", at = @At("RETURN"))
    private void signalerts$setWaxed(boolean isWaxed, CallbackInfoReturnable<Boolean> cir) {
        // Both the waxing mode flag and a true return value are needed; a failed or repeated
        // waxing queues nothing.
        if (SignAlerts.CONFIG.isWaxedRequired() && cir.getReturnValue()) {
            SignBlockEntity self = (SignBlockEntity) (Object) this;

            // Queues checks only on server levels; on any other level the call does nothing.
            if (self.getLevel() instanceof ServerLevel serverWorld) {
                SignAlerts.getSignEvents().queueSignCheck(serverWorld, self.getBlockPos());
            }
        }
    }

    @Inject(method = "updateText", at = @At("RETURN"))
    private void signalerts$changeText(UnaryOperator<SignText> function, SignTextSlot slot, CallbackInfoReturnable<Boolean> cir) {
        if (!SignAlerts.CONFIG.isWaxedRequired() && cir.getReturnValue()) {
            SignBlockEntity self = (SignBlockEntity) (Object) this;
            BlockPos pos = self.getBlockPos();
            ServerLevel world = (ServerLevel) self.getLevel();

            if (world != null) {
                SignAlertAreaManager manager = SignAlerts.getTickHandler().getOrCreateManager(world);
                if (manager != null) {
                    // Unregisters just the edited side, then rescans the whole sign so the
                    // remaining side's alert is registered again.
                    manager.unregisterSign(pos, slot == SignTextSlot.FRONT);
                    manager.checkAndRegisterSign(pos);

                    // Looks the area up again by position after registering, so notification uses
                    // the area as it now stands, or none if the new text defines no alert.
                    SignAreaAlert updatedArea = manager.getAreaAtPosition(pos);
                    if (updatedArea != null) {
                        manager.notifyPlayersInArea(updatedArea);
                    }
                }
            }
        }
    }
}
