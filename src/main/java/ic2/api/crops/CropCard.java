package ic2.api.crops;

import net.minecraft.world.item.ItemStack;

public abstract class CropCard {
	public abstract String getOwner();

	public abstract String getId();

	public abstract int getTier();

	public abstract int getMaxAge();

	public boolean canBeHarvested(int age) {
		return age == getMaxAge();
	}

	/**
	 * @return a new stack of one harvested drop
	 */
	public abstract ItemStack getGain();

	/**
	 * @return the age the crop goes back to after a harvest
	 */
	public abstract int getSizeAfterHarvest();

	public double dropGainChance() {
		return Math.pow(0.95, getTier());
	}
}
