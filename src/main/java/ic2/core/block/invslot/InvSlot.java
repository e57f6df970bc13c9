/*
 * Keeps a fixed number of item stacks for a machine block entity, with a filter for what may be
 * placed. It adds itself to its owner's invSlots list when built, and machine code and SlotInvSlot
 * read and write it by index. Adding a collection is all or nothing, and contents are saved to NBT
 * keyed by index.
 */
package ic2.core.block.invslot;

import ic2.core.block.tileentity.Ic2TileEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Predicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class InvSlot {
	public final Ic2TileEntity base;
	public final String name;
	private final ItemStack[] contents;
	private final Predicate<ItemStack> filter;

	public InvSlot(Ic2TileEntity base, String name, int count, Predicate<ItemStack> filter) {
		this.base = base;
		this.name = name;
		this.filter = filter;
		contents = new ItemStack[count];
		// Starting every entry as ItemStack.EMPTY keeps get from returning null and lets isEmpty
		// and save work on a fresh slot.
		Arrays.fill(contents, ItemStack.EMPTY);
		base.invSlots.add(this);
	}

	public int size() {
		return contents.length;
	}

	public ItemStack get(int index) {
		return contents[index];
	}

	public void put(int index, ItemStack content) {
		contents[index] = content;
	}

	public boolean isEmpty() {
		return Arrays.stream(contents).allMatch(ItemStack::isEmpty);
	}

	/**
	 * Empty stacks, including ones with a count of zero, are refused before the filter is asked.
	 */
	public boolean accepts(ItemStack stack) {
		return !stack.isEmpty() && filter.test(stack);
	}

	/**
	 * Adds each stack whole to a stack of the same item with room for it, else to an empty slot.
	 *
	 * @return false, with nothing added, if they don't all fit
	 */
	public boolean add(Collection<ItemStack> stacks, boolean simulate) {
		// Works on copies, so a stack that does not fit, or a simulated call, leaves contents
		// unchanged.
		ItemStack[] result = Arrays.stream(contents).map(ItemStack::copy).toArray(ItemStack[]::new);
		for (ItemStack stack : stacks) {
			if (!add(result, stack)) return false;
		}
		if (!simulate) System.arraycopy(result, 0, contents, 0, result.length);
		return true;
	}

	private static boolean add(ItemStack[] slots, ItemStack stack) {
		for (int i = 0; i < slots.length; i++) {
			// The first pass merges into a matching stack with room: 60 plus 4 fits a stack of 64,
			// but 60 plus 5 does not and falls through to the empty-slot pass, so a stack is never
			// split across slots.
			if (ItemStack.isSameItemSameComponents(slots[i], stack) && slots[i].getCount() + stack.getCount() <= slots[i].getMaxStackSize()) {
				slots[i].grow(stack.getCount());
				return true;
			}
		}
		for (int i = 0; i < slots.length; i++) {
			if (slots[i].isEmpty()) {
				slots[i] = stack.copy();
				return true;
			}
		}
		return false;
	}

	public CompoundTag save(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		for (int i = 0; i < contents.length; i++) {
			tag.put(Integer.toString(i), contents[i].saveOptional(registries));
		}
		return tag;
	}

	public void load(CompoundTag tag, HolderLookup.Provider registries) {
		for (int i = 0; i < contents.length; i++) {
			contents[i] = ItemStack.parseOptional(registries, tag.getCompound(Integer.toString(i)));
		}
	}
}
