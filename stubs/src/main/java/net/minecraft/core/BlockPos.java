// Stand-in for Minecraft: a block's position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public BlockPos above(int distance) {
        return new BlockPos(x, y + distance, z);
    }

    public BlockPos relative(Direction direction, int distance) {
        // Moves only in x and z, unlike Minecraft, where relative also steps y for up and down.
        return new BlockPos(x + direction.stepX * distance, y, z + direction.stepZ * distance);
    }

    public BlockPos immutable() {
        return this;
    }

    public double distSqr(BlockPos other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean closerThan(BlockPos other, double distance) {
        return distSqr(other) < distance * distance;
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }
}
