/*
 * Crop tile holding a crop card, its age and a gain stat. transformCropBlock plants a crop at a
 * given age. performHarvest works out the drop count from the card's gain chance and the stat,
 * then resets the age. The crop is saved by owner and id and found again through Crops on load.
 */
package ic2.core.crop;

import ic2.api.crops.CropCard;
import ic2.api.crops.Crops;
import ic2.core.block.tileentity.Ic2TileEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityCrop extends Ic2TileEntity {
	private CropCard crop;
	private int currentAge;
	private int statGain;

	public TileEntityCrop(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	/**
	 * Returns the tile itself, so a caller can set up a crop and keep using the tile in one
	 * expression.
	 */
	public TileEntityCrop transformCropBlock(CropCard crop, int age) {
		this.crop = crop;
		currentAge = age;
		setChanged();
		return this;
	}

	public CropCard getCrop() {
		return crop;
	}

	public int getCurrentAge() {
		return currentAge;
	}

	public void setCurrentAge(int currentAge) {
		this.currentAge = currentAge;
	}

	public int getStatGain() {
		return statGain;
	}

	public void setStatGain(int statGain) {
		this.statGain = statGain;
	}

	/**
	 * Harvests a ripe crop, leaving it at its size after harvest.
	 *
	 * @return the drops, or null if there is no crop or it isn't ripe
	 */
	public List<ItemStack> performHarvest() {
		if (crop == null || !crop.canBeHarvested(currentAge)) {
			return null;
		}
		Random random = ThreadLocalRandom.current();
		// The card's chance rises by 3% per point of gain stat. For wheat with a stat of 0, the
		// chance is 0.95; with a stat of 10, it is about 1.28.
		double chance = crop.dropGainChance() * Math.pow(1.03, statGain);
		// The count is drawn from a normal curve with mean equal to the chance and spread 0.6827
		// times the chance, rounded and never below 0. For example, a draw of 0 with chance 0.95
		// gives round(0.95) = 1.
		int count = (int) Math.max(0, Math.round(random.nextGaussian() * chance * 0.6827 + chance));
		List<ItemStack> drops = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			ItemStack drop = crop.getGain();
			// nextInt(100) yields 0 to 99, so each drop gains one extra item with a probability of
			// (statGain + 1) percent. For example, a stat of 0 gives 1%.
			if (random.nextInt(100) <= statGain) {
				drop.grow(1);
			}
			drops.add(drop);
		}
		currentAge = crop.getSizeAfterHarvest();
		return drops;
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// Cards are looked up by owner and id, so a card has to be registered in Crops before its
		// tiles load. IC2 registers wheat in its constructor.
		crop = Crops.instance.getCropCard(tag.getString("cropOwner"), tag.getString("cropId"));
		currentAge = tag.getInt("currentAge");
		statGain = tag.getInt("statGain");
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		// With no crop, the owner and id keys are left out, while age and stat are still written.
		if (crop != null) {
			tag.putString("cropOwner", crop.getOwner());
			tag.putString("cropId", crop.getId());
		}
		tag.putInt("currentAge", currentAge);
		tag.putInt("statGain", statGain);
	}
}
