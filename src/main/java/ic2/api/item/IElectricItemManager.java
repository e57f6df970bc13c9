package ic2.api.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IElectricItemManager {
	/**
	 * @return the EU that went into the item
	 */
	double charge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean simulate);

	/**
	 * @param externally whether the EU leaves for another item or a machine, which only items that can provide energy allow
	 * @return the EU that left the item
	 */
	double discharge(ItemStack stack, double amount, int tier, boolean ignoreTransferLimit, boolean externally, boolean simulate);

	double getCharge(ItemStack stack);

	/**
	 * Charges the item from the electric items the entity wears, in its armour slots and its Curios slots.
	 */
	void chargeFromArmor(ItemStack stack, LivingEntity entity);
}
