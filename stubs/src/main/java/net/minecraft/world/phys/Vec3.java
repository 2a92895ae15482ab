// Stand-in for Minecraft: a point or direction in the world.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
    public Vec3 subtract(Vec3 other) {
        return new Vec3(x - other.x, y - other.y, z - other.z);
    }

    public Vec3 normalize() {
        double length = Math.sqrt(x * x + y * y + z * z);
        return length < 1.0E-5 ? new Vec3(0, 0, 0) : new Vec3(x / length, y / length, z / length);
    }

    public double dot(Vec3 other) {
        return x * other.x + y * other.y + z * other.z;
    }
}
