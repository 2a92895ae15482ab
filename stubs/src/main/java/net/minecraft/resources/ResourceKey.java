// Stand-in for Minecraft: the key of a registered thing, here a dimension.
package net.minecraft.resources;

public record ResourceKey(Identifier identifier) {
}
