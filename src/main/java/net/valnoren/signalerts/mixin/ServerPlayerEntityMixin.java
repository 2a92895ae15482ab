/*
 * Clears a player's tracked alert state when they disconnect or teleport into another level. Both
 * hooks run at the method head, so the player still reports the level they are leaving. A teleport
 * within the same level keeps that state.
 */
package net.valnoren.signalerts.mixin;

import net.valnoren.signalerts.SignAlerts;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayer.class)
public class ServerPlayerEntityMixin {

    @Inject(method = "disconnect", at = @At("HEAD"))
    private void signalerts$onDisconnect(CallbackInfo ci) {
        ServerPlayer self = (ServerPlayer) (Object) this;
        SignAlerts.getTickHandler().getPlayerTracker().clearPlayer(self.getUUID());
    }

    /**
     * The wildcard matches teleport overloads whose handler signature takes a TeleportTransition
     * and returns a ServerPlayer.
     */
    @Inject(method = "teleport*", at = @At("HEAD"))
    private void signalerts$onDimensionChange(TeleportTransition transition, CallbackInfoReturnable<ServerPlayer> cir) {
        ServerPlayer self = (ServerPlayer) (Object) this;
        // Compares the target level with the current one.
        if (transition.newLevel() != self.level()) {
            SignAlerts.getTickHandler().getPlayerTracker().clearPlayer(self.getUUID());
        }
    }
}
