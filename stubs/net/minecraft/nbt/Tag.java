// Stand-in for Minecraft 1.21.1's NBT Tag: only the members this project calls.
package net.minecraft.nbt;

public interface Tag {
	Tag copy();
}
