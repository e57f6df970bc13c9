/*
 * Runs the macerator on every server tick. The tile tops up its energy store from the item in the
 * discharge slot and looks up a recipe for the input stack. While a recipe matches, energy covers
 * one tick and the output slot can take the result, it advances progress. When an operation
 * finishes, it inserts the output and replaces the input with the recipe's remaining stack. Energy
 * and progress are saved with the tile, on top of the base class's slots, facing and mute flag.
 */
package ic2.core.block.machine.tileentity;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.api.recipe.IRecipeInput;
import ic2.api.recipe.MachineRecipeResult;
import ic2.api.recipe.Recipes;
import ic2.core.ContainerBase;
import ic2.core.IHasGui;
import ic2.core.block.invslot.InvSlot;
import ic2.core.block.tileentity.Ic2TileEntity;
import ic2.core.ref.Ic2SoundEvents;

import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class TileEntityMacerator extends Ic2TileEntity implements IHasGui {
	/**
	 * One operation takes 300 ticks at 2 EU per tick, which is 600 EU, exactly the size of the
	 * store.
	 */
	private static final double MAX_ENERGY = 600;
	private static final double ENERGY_CONSUME = 2;
	private static final int OPERATION_LENGTH = 300;
	private static final int TIER = 1;

	/**
	 * The filter asks the lookup with acceptTest true, so a single item is accepted even when the
	 * recipe needs more than one.
	 */
	public final InvSlot inputSlot = new InvSlot(this, "input", 1, stack -> Recipes.macerator.get(level).apply(stack, true) != null);
	/**
	 * The predicate rejects every stack. The tile itself fills this slot through outputSlot.add.
	 */
	public final InvSlot outputSlot = new InvSlot(this, "output", 1, stack -> false);
	/**
	 * Only electric items that report canProvideEnergy pass this filter.
	 */
	public final InvSlot dischargeSlot = new InvSlot(this, "discharge", 1,
			stack -> stack.getItem() instanceof IElectricItem item && item.canProvideEnergy(stack));
	private double energy;
	private int progress;
	private boolean active;

	public TileEntityMacerator(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	@Override
	protected void updateEntityServer() {
		if (energy < MAX_ENERGY) {
			// The request is exactly the free room; for example, 550 stored asks for 50. The
			// discharge then trims it by the item's transfer limit and charge. Because the tier
			// passed is 1, items of a higher tier give nothing.
			energy += ElectricItem.manager.discharge(dischargeSlot.get(0), MAX_ENERGY - energy, TIER, false, true, false);
		}
		// Here acceptTest is false, so a recipe result comes back only when the stack holds the
		// full amount.
		MachineRecipeResult<IRecipeInput, Collection<ItemStack>, ItemStack> result = Recipes.macerator.get(level).apply(inputSlot.get(0), false);
		// The add call with true serves only as the condition here. The actual insertion is the
		// call with false when progress completes.
		boolean working = result != null && energy >= ENERGY_CONSUME && outputSlot.add(result.recipe().getOutput(), true);
		if (working) {
			// The sound plays only on the tick the machine switches from idle to working, and only
			// when the tile is not muted.
			if (!active && !isSoundMuted()) {
				level.playSound(null, worldPosition, Ic2SoundEvents.MACHINE_MACERATOR_OPERATE, SoundSource.BLOCKS, 1.0F, 1.0F);
			}
			energy -= ENERGY_CONSUME;
			// Progress is incremented before the comparison, so the output appears on the 300th
			// working tick and progress starts over from 0.
			if (++progress >= OPERATION_LENGTH) {
				outputSlot.add(result.recipe().getOutput(), false);
				inputSlot.put(0, result.adjustedInput());
				progress = 0;
			}
			setChanged();
		} else if (result == null) {
			progress = 0;
		}
		// active is not saved, so after a reload the first working tick plays the sound again.
		active = working;
	}

	@Override
	public ContainerBase<?> createServerScreenHandler(int windowId, Player player) {
		return new ContainerBase<>(windowId, player.getInventory(), this);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// Missing keys read as 0, so a freshly placed tile starts empty with no progress.
		energy = tag.getDouble("energy");
		progress = tag.getInt("progress");
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.putDouble("energy", energy);
		tag.putInt("progress", progress);
	}
}
