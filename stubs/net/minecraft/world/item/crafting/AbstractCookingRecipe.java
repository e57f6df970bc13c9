// Stand-in for Minecraft 1.21.1's AbstractCookingRecipe: its type, ingredient and result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractCookingRecipe implements Recipe<RecipeInput> {
	private final RecipeType<?> type;
	private final Ingredient ingredient;
	private final ItemStack result;

	public AbstractCookingRecipe(RecipeType<?> type, String group, CookingBookCategory category, Ingredient ingredient,
			ItemStack result, float experience, int cookingTime) {
		this.type = type;
		this.ingredient = ingredient;
		this.result = result;
	}

	@Override
	public RecipeType<?> getType() {
		return type;
	}

	public List<Ingredient> getIngredients() {
		return List.of(ingredient);
	}

	public ItemStack getResultItem(HolderLookup.Provider registries) {
		return result;
	}
}
