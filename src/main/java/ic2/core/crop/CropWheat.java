/*
 * Wheat crop card: tier 1, ripe at age 7, yields wheat and drops back to age 2 after a harvest.
 * Tier 1 gives a base gain chance of 0.95.
 */
package ic2.core.crop;

import ic2.api.crops.CropCard;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class CropWheat extends CropCard {
	@Override
	public String getOwner() {
		return "ic2";
	}

	@Override
	public String getId() {
		return "wheat";
	}

	@Override
	public int getTier() {
		return 1;
	}

	@Override
	public int getMaxAge() {
		return 7;
	}

	@Override
	public ItemStack getGain() {
		return new ItemStack(Items.WHEAT);
	}

	@Override
	public int getSizeAfterHarvest() {
		return 2;
	}
}
