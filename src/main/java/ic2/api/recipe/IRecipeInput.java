/*
 * Describes a recipe input as a stack test plus the item count one operation consumes.
 */
package ic2.api.recipe;

import net.minecraft.world.item.ItemStack;

public interface IRecipeInput {
	boolean matches(ItemStack subject);

	int getAmount();
}
