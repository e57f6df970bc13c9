// Stand-in for NeoForge's DataComponentIngredient: the items, matched only while they carry the
// component value (the partial match; strict matching isn't asked for here).
package net.neoforged.neoforge.common.crafting;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public class DataComponentIngredient {
	public static <T> Ingredient of(boolean strict, DataComponentType<? super T> type, T value, ItemLike... items) {
		ItemStack[] stacks = Arrays.stream(items).map(item -> {
			ItemStack stack = new ItemStack(item);
			stack.set(type, value);
			return stack;
		}).toArray(ItemStack[]::new);
		return new Ingredient(stacks) {
			@Override
			public boolean test(ItemStack stack) {
				return super.test(stack) && Objects.equals(stack.get(type), value);
			}
		};
	}
}
