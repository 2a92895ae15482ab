// Stand-in for Minecraft: what every block does; here a block is told when it has been removed.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public abstract class BlockBehaviour {
    public static class Properties {
        boolean canOcclude = true;

        public static Properties of() {
            return new Properties();
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }
    }

    final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this);
    }

    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
    }
}
