/*
 * Moves EU into and out of electric items, storing each stack's charge as a double named "charge"
 * in its custom data component. charge and discharge apply the same limits in order: item tier
 * against the caller's tier, then the item's transfer limit unless it is ignored, then free
 * capacity or stored charge, never going below 0. chargeFromArmor feeds a stack from every
 * energy-providing item worn in armour slots or Curios slots. getCharged builds a new item stack
 * filled to a given level.
 */
package ic2.core.item;

import ic2.api.item.ElectricItem;
import ic2.api.item.IElectricItem;
import ic2.api.item.IElectricItemManager;
import ic2.integration.curios.CuriosIntegration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class ElectricItemManager implements IElectricItemManager {
	@Override
	public double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate) {
		// Non-electric stacks and items with a tier above the caller's get nothing. For example, a
		// tier 2 pack charged at tier 1 returns 0.
		if (!(stack.getItem() instanceof IElectricItem item) || item.getTier(stack) > tier) return 0;
		if (!ignoreTransferLimit) amount = Math.min(amount, item.getTransferLimit(stack));
		double charge = getCharge(stack);
		// The amount is capped by the free room. For example, a batpack at 59,950 of 60,000 EU,
		// asked for 100 within its limit of 100, takes 50.
		amount = Math.max(0, Math.min(amount, item.getMaxCharge(stack) - charge));
		if (!simulate) setCharge(stack, charge + amount);
		return amount;
	}

	@Override
	public double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean externally, boolean simulate) {
		// When the energy leaves externally, the item must also report canProvideEnergy, or the
		// result is 0.
		if (!(stack.getItem() instanceof IElectricItem item) || item.getTier(stack) > tier || externally && !item.canProvideEnergy(stack)) return 0;
		if (!ignoreTransferLimit) amount = Math.min(amount, item.getTransferLimit(stack));
		double charge = getCharge(stack);
		amount = Math.max(0, Math.min(amount, charge));
		if (!simulate) setCharge(stack, charge - amount);
		return amount;
	}

	@Override
	public double getCharge(ItemStack stack) {
		// A stack with no custom data or no charge key reads as 0.
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("charge");
	}

	@Override
	public void chargeFromArmor(ItemStack stack, LivingEntity entity) {
		List<ItemStack> sources = new ArrayList<>();
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			if (slot.isArmor()) sources.add(entity.getItemBySlot(slot));
		}
		sources.addAll(CuriosIntegration.getEquippedPacks(entity));
		for (ItemStack source : sources) {
			// The identity check stops a worn item from charging itself when it is also the stack
			// being charged.
			if (source != stack && source.getItem() instanceof IElectricItem item && item.canProvideEnergy(source)) {
				int tier = item.getTier(source);
				// A simulated discharge gives the most the source can hand over within its
				// transfer limit. The target then takes what it can at the source's tier, and
				// exactly that amount is drawn from the source. For example, a batpack with 5,000
				// EU and a target with room for 30 moves 30.
				double amount = charge(stack, discharge(source, Double.POSITIVE_INFINITY, tier, false, true, true), tier, false, false);
				discharge(source, amount, tier, false, true, false);
			}
		}
	}

	public static ItemStack getCharged(Item item, double charge) {
		ItemStack stack = new ItemStack(item);
		// A maximum tier and an ignored transfer limit leave capacity as the only cap. A
		// non-electric item comes back uncharged.
		ElectricItem.manager.charge(stack, charge, Integer.MAX_VALUE, true, false);
		return stack;
	}

	private static void setCharge(ItemStack stack, double charge) {
		// CustomData.update edits a copy of the stack's tag, so only the charge key changes.
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putDouble("charge", charge));
	}
}
