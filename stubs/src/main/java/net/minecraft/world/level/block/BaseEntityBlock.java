// Stand-in for Minecraft: a block that has a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseEntityBlock extends BlockBehaviour {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }

    public abstract BlockEntity newBlockEntity(BlockPos pos, BlockState state);
}
