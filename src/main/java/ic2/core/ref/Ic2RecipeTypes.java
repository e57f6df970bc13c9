/*
 * Holds the macerator recipe type, typed over RecipeHolder of IRecipeInput and a collection of
 * item stacks; it is null until assigned elsewhere.
 */
package ic2.core.ref;

import ic2.api.recipe.IRecipeInput;
import ic2.core.recipe.v2.RecipeHolder;

import java.util.Collection;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;

public final class Ic2RecipeTypes {
	public static RecipeType<RecipeHolder<IRecipeInput, Collection<ItemStack>>> MACERATOR;

	private Ic2RecipeTypes() {
	}
}
