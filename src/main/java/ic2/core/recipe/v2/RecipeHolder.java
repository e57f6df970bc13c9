package ic2.core.recipe.v2;

import ic2.api.recipe.MachineRecipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;

public record RecipeHolder<I, O>(MachineRecipe<I, O> recipe, ResourceLocation id, RecipeSerializer<?> serializer, RecipeType<?> type)
		implements Recipe<RecipeInput> {
	@Override
	public RecipeType<?> getType() {
		return type;
	}
}
