// Stand-in for Minecraft: the front or back side of a sign.
package net.minecraft.world.level.block.entity;

public enum SignTextSlot { FRONT, BACK }
