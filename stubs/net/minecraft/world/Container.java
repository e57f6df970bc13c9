// Stand-in for Minecraft 1.21.1's Container: only the members this project calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
	ItemStack getItem(int slot);

	void setItem(int slot, ItemStack stack);

	ItemStack removeItem(int slot, int amount);

	default int getMaxStackSize() {
		return 99;
	}

	void setChanged();
}
