// Stand-in for Minecraft 1.21.1's Recipe: only the members this project calls.
package net.minecraft.world.item.crafting;

public interface Recipe<T extends RecipeInput> {
	RecipeType<?> getType();
}
