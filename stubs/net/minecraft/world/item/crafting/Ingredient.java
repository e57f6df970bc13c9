// Stand-in for Minecraft 1.21.1's Ingredient: matches the items it lists.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
	private final ItemStack[] items;

	protected Ingredient(ItemStack[] items) {
		this.items = items;
	}

	public static Ingredient of(ItemLike... items) {
		return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
	}

	public static Ingredient of(ItemStack... stacks) {
		return new Ingredient(stacks);
	}

	public ItemStack[] getItems() {
		return items;
	}

	@Override
	public boolean test(ItemStack stack) {
		// An ingredient with no items matches nothing here; Minecraft's matches an empty stack.
		return Arrays.stream(items).anyMatch(item -> stack.is(item.getItem()));
	}
}
