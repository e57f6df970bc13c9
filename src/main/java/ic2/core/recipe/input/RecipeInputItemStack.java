/*
 * Recipe input backed by one stack: a subject matches by item type alone, and the stack's count is
 * the amount required.
 */
package ic2.core.recipe.input;

import ic2.api.recipe.IRecipeInput;

import net.minecraft.world.item.ItemStack;

public class RecipeInputItemStack implements IRecipeInput {
	private final ItemStack input;

	public RecipeInputItemStack(ItemStack input) {
		this.input = input;
	}

	@Override
	public boolean matches(ItemStack subject) {
		return subject.is(input.getItem());
	}

	@Override
	public int getAmount() {
		return input.getCount();
	}

	@Override
	public String toString() {
		return input.toString();
	}
}
