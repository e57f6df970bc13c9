// Stand-in for Minecraft 1.21.1's player Inventory: its 36 main slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public final Player player;
	/**
	 * Main slots only; Minecraft's Inventory adds armour and offhand, 41 in all.
	 */
	private final ItemStack[] items = new ItemStack[36];

	public Inventory(Player player) {
		this.player = player;
		Arrays.fill(items, ItemStack.EMPTY);
	}

	@Override
	public ItemStack getItem(int slot) {
		return items[slot];
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items[slot] = stack;
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		return items[slot].split(amount);
	}

	@Override
	public void setChanged() {
	}
}
