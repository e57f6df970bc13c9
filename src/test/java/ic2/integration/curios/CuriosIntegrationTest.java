/*
 * Checks that electric packs in a Curios back slot charge other items through
 * ElectricItem.manager.chargeFromArmor. The constructor gives the player one back slot and keeps
 * its stack handler, and each test puts packs there, calls chargeFromArmor and compares charges.
 * Packs in an inactive slot, packs carried in the inventory and a batpack charging an energy pack
 * give nothing. With Curios marked unloaded, only armour slots count.
 */
package ic2.integration.curios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.Ic2TestHost;
import ic2.api.item.ElectricItem;
import ic2.core.item.ElectricItemManager;
import ic2.core.ref.Ic2Items;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

class CuriosIntegrationTest {
	private final Player player = Ic2TestHost.player(Ic2TestHost.startServer().overworld());
	private final ICuriosItemHandler curios;
	private final IDynamicStackHandler back;

	CuriosIntegrationTest() {
		CuriosApi.addSlots(player, "back", 1);
		// orElseThrow fails the setup if the player has no Curios inventory.
		curios = CuriosApi.getCuriosInventory(player).orElseThrow();
		back = curios.getCurios().get("back").getStacks();
	}

	private static double charge(ItemStack stack) {
		return ElectricItem.manager.getCharge(stack);
	}

	/**
	 * Returns the target's whole charge, so it equals this call's transfer only while the target
	 * starts empty; energyPack stays at 0 until the last call, so 2048 is one call's transfer.
	 */
	private double chargeFromArmor(ItemStack target) {
		ElectricItem.manager.chargeFromArmor(target, player);
		return charge(target);
	}

	@Test
	void eachPackInAnActiveBackSlotChargesATargetWithinItsTransferLimitConservingEu() {
		for (Item item : List.of(Ic2Items.BATPACK, Ic2Items.ADVANCED_BATPACK, Ic2Items.LAPPACK, Ic2Items.ENERGY_PACK)) {
			ItemStack pack = ElectricItemManager.getCharged(item, 40_000);
			back.setStackInSlot(0, pack);
			assertEquals(100, chargeFromArmor(new ItemStack(Ic2Items.BATPACK)));
			// EU is conserved: 40,000 minus the 100 given leaves 39,900 in each pack.
			assertEquals(40_000 - 100, charge(pack));
		}
	}

	@Test
	void inactiveSlotsUnwornPacksAndLowerTiersGiveNothing() {
		ItemStack energyPack = new ItemStack(Ic2Items.ENERGY_PACK);
		back.setStackInSlot(0, ElectricItemManager.getCharged(Ic2Items.LAPPACK, 40_000));
		curios.setSlotActive("back", 0, false);
		assertEquals(0, chargeFromArmor(energyPack));
		curios.setSlotActive("back", 0, true);

		player.getInventory().setItem(0, back.getStackInSlot(0));
		back.setStackInSlot(0, ItemStack.EMPTY);
		assertEquals(0, chargeFromArmor(energyPack));

		back.setStackInSlot(0, ElectricItemManager.getCharged(Ic2Items.BATPACK, 40_000));
		assertEquals(0, chargeFromArmor(energyPack));
		back.setStackInSlot(0, player.getInventory().getItem(0));
		assertEquals(2048, chargeFromArmor(energyPack));
	}

	@Test
	void withoutCuriosOnlyArmourSlotsCharge() {
		back.setStackInSlot(0, ElectricItemManager.getCharged(Ic2Items.LAPPACK, 40_000));
		ModList.get().setLoaded("curios", false);
		try {
			assertTrue(CuriosIntegration.getEquippedPacks(player).isEmpty());
			ItemStack target = new ItemStack(Ic2Items.BATPACK);
			assertEquals(0, chargeFromArmor(target));
			player.setItemSlot(EquipmentSlot.CHEST, ElectricItemManager.getCharged(Ic2Items.ADVANCED_BATPACK, 40_000));
			assertEquals(100, chargeFromArmor(target));
		} finally {
			// Restored even on failure, as ModList's loaded state is shared with later tests.
			ModList.get().setLoaded("curios", true);
		}
	}
}
