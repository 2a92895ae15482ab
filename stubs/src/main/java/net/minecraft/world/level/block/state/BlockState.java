// Stand-in for Minecraft: the block at a position; air has none.
package net.minecraft.world.level.block.state;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Air has a null block here; in Minecraft air is a block.
 */
public record BlockState(BlockBehaviour block) {
    public static final BlockState AIR = new BlockState(null);

    public boolean isAir() {
        return block == null;
    }

    public boolean canOcclude() {
        return block != null && block.properties.canOcclude;
    }

    public boolean is(Predicate<BlockBehaviour> tag) {
        return tag.test(block);
    }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        block.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }
}
