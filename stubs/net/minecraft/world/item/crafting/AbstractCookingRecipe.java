// Stand-in for Minecraft 1.21.1's AbstractCookingRecipe: its type, ingredient and result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractCookingRecipe implements Recipe<RecipeInput> {
	private final RecipeType<?> type;
	private final Ingredient ingredient;
	private final ItemStack result;

	/**
	 * group, category, experience and cookingTime are dropped; Minecraft's recipe keeps them and
	 * returns them through getters.
	 */
	public AbstractCookingRecipe(RecipeType<?> type, String group, CookingBookCategory category, Ingredient ingredient,
			ItemStack result, float experience, int cookingTime) {
		this.type = type;
		this.ingredient = ingredient;
		this.result = result;
	}

	@Override
	public boolean matches(RecipeInput input, Level level) {
		return ingredient.test(input.getItem(0));
	}

	@Override
	public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) {
		return result.copy();
	}

	@Override
	public boolean canCraftInDimensions(int width, int height) {
		return true;
	}

	@Override
	public RecipeType<?> getType() {
		return type;
	}

	public List<Ingredient> getIngredients() {
		return List.of(ingredient);
	}

	@Override
	public ItemStack getResultItem(HolderLookup.Provider registries) {
		return result;
	}
}
