// Stand-in for Minecraft 1.21.1's CookingBookCategory.
package net.minecraft.world.item.crafting;

public enum CookingBookCategory {
	MISC
}
