/*
 * Static hook for the macerator recipe lookup, resolved per level through IGetter. IC2's
 * constructor sets it.
 */
package ic2.api.recipe;

import java.util.Collection;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Recipes {
	public static IGetter<IMachineRecipeManager<IRecipeInput, Collection<ItemStack>, ItemStack>> macerator;

	public interface IGetter<T> {
		T get(Level world);
	}
}
