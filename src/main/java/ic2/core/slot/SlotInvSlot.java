/*
 * Adapts one index of an InvSlot to a vanilla menu slot. No container is passed to Slot; the
 * overrides shown read, write, split and check stacks through the InvSlot and mark its block
 * entity changed.
 */
package ic2.core.slot;

import ic2.core.block.invslot.InvSlot;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotInvSlot extends Slot {
	private final InvSlot invSlot;
	private final int index;

	public SlotInvSlot(InvSlot invSlot, int index, int x, int y) {
		super(null, index, x, y);
		this.invSlot = invSlot;
		this.index = index;
	}

	@Override
	public ItemStack getItem() {
		return invSlot.get(index);
	}

	@Override
	public void set(ItemStack stack) {
		invSlot.put(index, stack);
		setChanged();
	}

	@Override
	public ItemStack remove(int amount) {
		// split takes the items from the stored stack itself.
		return invSlot.get(index).split(amount);
	}

	@Override
	public int getMaxStackSize() {
		return 64;
	}

	@Override
	public void setChanged() {
		invSlot.base.setChanged();
	}

	@Override
	public boolean mayPlace(ItemStack stack) {
		return invSlot.accepts(stack);
	}
}
