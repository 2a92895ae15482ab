// Stand-in for Minecraft: groups of blocks. Every sign here is a standing sign; there are no wall signs.
package net.minecraft.tags;

import java.util.function.Predicate;

import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class BlockTags {
    public static final Predicate<BlockBehaviour> ALL_SIGNS = block -> block instanceof SignBlock;
    public static final Predicate<BlockBehaviour> STANDING_SIGNS = block -> block instanceof SignBlock;
    public static final Predicate<BlockBehaviour> WALL_SIGNS = block -> false;
}
