/*
 * Chest-worn energy pack whose capacity, tier and transfer limit are set per registered item. It
 * stacks to one, so the charge in its custom data belongs to a single item. It always reports that
 * it can provide energy, which lets it feed other items through chargeFromArmor and pass the
 * macerator's discharge slot filter.
 */
package ic2.core.item.armor;

import ic2.api.item.IElectricItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemArmorEnergypack extends Item implements IElectricItem {
	private final double maxCharge;
	private final int tier;
	private final double transferLimit;

	public ItemArmorEnergypack(double maxCharge, int tier, double transferLimit) {
		super(new Item.Properties().stacksTo(1));
		this.maxCharge = maxCharge;
		this.tier = tier;
		this.transferLimit = transferLimit;
	}

	@Override
	public EquipmentSlot getEquipmentSlot(ItemStack stack) {
		// Always the chest slot, regardless of the stack.
		return EquipmentSlot.CHEST;
	}

	@Override
	public boolean canProvideEnergy(ItemStack stack) {
		return true;
	}

	@Override
	public double getMaxCharge(ItemStack stack) {
		return maxCharge;
	}

	@Override
	public int getTier(ItemStack stack) {
		return tier;
	}

	@Override
	public double getTransferLimit(ItemStack stack) {
		return transferLimit;
	}
}
