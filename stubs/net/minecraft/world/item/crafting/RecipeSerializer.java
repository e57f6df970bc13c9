// Stand-in for Minecraft 1.21.1's RecipeSerializer: no data pack is read here, so it has no codecs.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
	RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = new RecipeSerializer<>() {
	};
	RecipeSerializer<BlastingRecipe> BLASTING_RECIPE = new RecipeSerializer<>() {
	};
}
