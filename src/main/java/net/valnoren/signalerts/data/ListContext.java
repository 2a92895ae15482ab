package net.valnoren.signalerts.data;

import net.minecraft.core.BlockPos;

/**
 * Context for the list area command, specifying radius and center position.
 */
public record ListContext(int radius, BlockPos position) {}
