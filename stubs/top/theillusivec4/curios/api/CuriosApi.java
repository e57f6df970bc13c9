// Stand-in for Curios' CuriosApi: each entity's Curios inventory, with the slot types that Curios' data gives it.
package top.theillusivec4.curios.api;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
	private static final Map<LivingEntity, Inventory> INVENTORIES = new WeakHashMap<>();

	public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
		return Optional.ofNullable(INVENTORIES.get(entity));
	}

	// stand-in only: gives an entity a slot type, as the entity files in Curios' data do
	public static void addSlots(LivingEntity entity, String identifier, int size) {
		INVENTORIES.computeIfAbsent(entity, e -> new Inventory()).curios.put(identifier, new Stacks(size));
	}

	private static final class Inventory implements ICuriosItemHandler {
		private final Map<String, ICurioStacksHandler> curios = new HashMap<>();
		private final Set<String> inactive = new HashSet<>();

		@Override
		public Map<String, ICurioStacksHandler> getCurios() {
			return curios;
		}

		@Override
		public boolean isSlotActive(String identifier, int index) {
			return !inactive.contains(identifier + "/" + index);
		}

		@Override
		public void setSlotActive(String identifier, int index, boolean active) {
			if (active) inactive.remove(identifier + "/" + index);
			else inactive.add(identifier + "/" + index);
		}
	}

	private static final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
		private final ItemStack[] stacks;

		Stacks(int size) {
			stacks = new ItemStack[size];
			Arrays.fill(stacks, ItemStack.EMPTY);
		}

		@Override
		public IDynamicStackHandler getStacks() {
			return this;
		}

		@Override
		public int getSlots() {
			return stacks.length;
		}

		@Override
		public ItemStack getStackInSlot(int slot) {
			return stacks[slot];
		}

		@Override
		public void setStackInSlot(int slot, ItemStack stack) {
			stacks[slot] = stack;
		}
	}
}
