// Stand-in for Minecraft 1.21.1's RecipeType: only the members this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
	RecipeType<SmeltingRecipe> SMELTING = simple(ResourceLocation.withDefaultNamespace("smelting"));
	RecipeType<BlastingRecipe> BLASTING = simple(ResourceLocation.withDefaultNamespace("blasting"));

	static <T extends Recipe<?>> RecipeType<T> simple(ResourceLocation id) {
		return new RecipeType<>() {
			@Override
			public String toString() {
				return id.toString();
			}
		};
	}
}
