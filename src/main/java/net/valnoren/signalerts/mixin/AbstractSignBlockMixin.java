/*
 * Hooks sign block removal so a destroyed sign stops acting as an alert. The removal override runs
 * inside SignBlock through Mixin. It drops both text sides from the world's area manager and
 * removes any queued check before the normal neighbor updates run.
 */
package net.valnoren.signalerts.mixin;

import net.valnoren.signalerts.SignAlerts;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.NonNull;
import org.spongepowered.asm.mixin.Mixin;

@Mixin(SignBlock.class)
public abstract class AbstractSignBlockMixin extends BaseEntityBlock implements SimpleWaterloggedBlock {

    /**
     * Needed only so the class compiles against its superclass.
     */
    protected AbstractSignBlockMixin(BlockBehaviour.Properties settings) {
        super(settings);
    }

    @Override
    protected void affectNeighborsAfterRemoval(@NonNull BlockState state, @NonNull ServerLevel world, @NonNull BlockPos pos, boolean moved) {
        // Passing true and then false unregisters both the front and back text, because either
        // side may have held an alert.
        SignAlerts.getTickHandler().getOrCreateManager(world).unregisterSign(pos, true);
        SignAlerts.getTickHandler().getOrCreateManager(world).unregisterSign(pos, false);
        SignAlerts.getSignEvents().removeFromQueue(world, pos);

        super.affectNeighborsAfterRemoval(state, world, pos, moved);
    }
}
