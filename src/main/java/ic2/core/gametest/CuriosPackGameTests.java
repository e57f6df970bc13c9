/*
 * Game tests for the Curios electric-pack bridge. They equip IC2 packs in slot 0 of a mock
 * survival player's Curios "back" handler, then check that `ElectricItem.manager.chargeFromArmor`
 * and a charge pad move energy between pack and target, conserving the total. Only the first test
 * does anything without Curios: it checks that `CuriosIntegration.getEquippedPacks` returns empty,
 * and the others succeed immediately. Each test builds its own player, pack and tool stacks.
 */
package ic2.core.gametest;

import ic2.api.item.ElectricItem;
import ic2.core.block.wiring.tileentity.TileEntityChargePadBlock;
import ic2.core.item.ElectricItemManager;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;
import ic2.integration.curios.CuriosIntegration;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Black-box checks for the Curios electric-pack integration. */
@GameTestHolder("ic2_curios_compat")
@PrefixGameTestTemplate(false)
public class CuriosPackGameTests {

    @GameTest(template = "gametest/empty3x3x3")
    public static void packsEquipAndChargeToolsWithoutChestArmor(final GameTestHelper helper) {
        // The player is made before the mod check because the Curios-absent branch needs it.
        final Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        if (!ModList.get().isLoaded("curios")) {
            helper.assertTrue(CuriosIntegration.getEquippedPacks(player).isEmpty(),
                    "optional bridge must work without Curios classes");
            helper.succeed();
            return;
        }

        // `orElseThrow` fails the test with an exception if the player has no Curios inventory.
        final ICuriosItemHandler inventory = CuriosApi.getCuriosInventory(player).orElseThrow();
        final ICurioStacksHandler slots = inventory.getCurios().get("back");
        // A null "back" handler or one with zero slots fails here, before the loop would index
        // slot 0.
        helper.assertTrue(slots != null && slots.getStacks().getSlots() > 0,
                "IC2 must provide a usable player back slot");

        for (final Item item : List.of(
                Ic2Items.BATPACK, Ic2Items.ADVANCED_BATPACK, Ic2Items.LAPPACK, Ic2Items.ENERGY_PACK)) {
            // Each of the four packs starts from `getCharged` with 40 000 as the requested charge.
            final ItemStack pack = ElectricItemManager.getCharged(item, 40_000);
            helper.assertTrue(slots.getStacks().isItemValid(0, pack), "Curios must allow this pack in back slot");
            slots.getStacks().setStackInSlot(0, pack);
            // Reads the stack back from the slot, so charge is measured on what the handler
            // actually holds.
            final ItemStack equipped = slots.getStacks().getStackInSlot(0);
            final ItemStack tool = new ItemStack(Ic2Items.DRILL);
            final double before = ElectricItem.manager.getCharge(equipped);
            ElectricItem.manager.chargeFromArmor(tool, player);
            final double charged = ElectricItem.manager.getCharge(tool);
            helper.assertTrue(charged > 0D, "equipped pack must supply the drill");
            // Conservation check: the pack's charge afterwards plus what the drill gained must
            // equal the pack's charge before. For example, 40 000 before and 1 000 moved means the
            // pack must show 39 000, within `assertNear`'s tolerance.
            Ic2GameTestAssertions.assertNear(helper, ElectricItem.manager.getCharge(equipped) + charged, before,
                    "Curios pack/tool energy conservation");
            // Clears the slot so the next pack goes into an empty slot.
            slots.getStacks().setStackInSlot(0, ItemStack.EMPTY);
        }
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void disabledSlotsAndUnwornInventoryDoNotSupplyEnergy(final GameTestHelper helper) {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        final Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        final ICuriosItemHandler inventory = CuriosApi.getCuriosInventory(player).orElseThrow();
        final ICurioStacksHandler slots = inventory.getCurios().get("back");
        final ItemStack pack = ElectricItemManager.getCharged(Ic2Items.BATPACK, 40_000);
        slots.getStacks().setStackInSlot(0, pack);
        // Deactivates slot 0 while the charged pack stays in it, so only the slot's active state
        // blocks supply.
        inventory.setSlotActive("back", 0, false);
        final ItemStack tool = new ItemStack(Ic2Items.DRILL);
        ElectricItem.manager.chargeFromArmor(tool, player);
        helper.assertTrue(ElectricItem.manager.getCharge(tool) == 0D, "inactive Curios slot must not power a tool");

        // Reactivates the slot and moves the same charged stack into player inventory slot 0, so
        // only its location differs. The drill still has 0 charge from the first check.
        inventory.setSlotActive("back", 0, true);
        slots.getStacks().setStackInSlot(0, ItemStack.EMPTY);
        player.getInventory().setItem(0, pack);
        ElectricItem.manager.chargeFromArmor(tool, player);
        helper.assertTrue(ElectricItem.manager.getCharge(tool) == 0D, "pack in ordinary inventory must not count as worn");
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void curiosPacksKeepTierLimitsAndShareChestArmor(final GameTestHelper helper) {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        final Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        final IDynamicStackHandler slots = CuriosApi.getCuriosInventory(player).orElseThrow()
                .getCurios().get("back").getStacks();
        // A non-electric chestplate fills the chest slot to show that Curios packs work alongside
        // chest armour.
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.DIAMOND_CHESTPLATE));
        // The target is an uncharged energy pack, which the messages below treat as tier 3.
        final ItemStack target = new ItemStack(Ic2Items.ENERGY_PACK);

        slots.setStackInSlot(0, ElectricItemManager.getCharged(Ic2Items.BATPACK, 40_000));
        ElectricItem.manager.chargeFromArmor(target, player);
        // Per the message, a batpack is a lower tier and must give the tier-3 target nothing.
        helper.assertTrue(ElectricItem.manager.getCharge(target) == 0D, "LV pack must not charge a tier-3 target");

        // Swaps in a charged lappack; the same target is still at 0 charge, so any charge now
        // comes from this pack.
        slots.setStackInSlot(0, ElectricItemManager.getCharged(Ic2Items.LAPPACK, 40_000));
        ElectricItem.manager.chargeFromArmor(target, player);
        helper.assertTrue(ElectricItem.manager.getCharge(target) > 0D, "tier-3 pack must charge matching target");
        helper.assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(Items.DIAMOND_CHESTPLATE),
                "chest armor must remain equipped");
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void chargePadRechargesEquippedCuriosPack(final GameTestHelper helper) throws Exception {
        if (!ModList.get().isLoaded("curios")) {
            helper.succeed();
            return;
        }
        helper.setBlock(new BlockPos(1, 1, 1), Ic2Blocks.BATBOX_CHARGEPAD);
        final TileEntityChargePadBlock pad = (TileEntityChargePadBlock) helper.getBlockEntity(new BlockPos(1, 1, 1));
        final Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        final IDynamicStackHandler slots = CuriosApi.getCuriosInventory(player)
                .orElseThrow().getCurios().get("back").getStacks();
        // The pack starts uncharged, so all of its charge afterwards comes from the pad.
        slots.setStackInSlot(0, new ItemStack(Ic2Items.BATPACK));
        pad.energy.addEnergy(1000D);
        // Recorded after adding 1000, so the conservation check uses whatever the pad actually
        // reports holding.
        final double before = pad.energy.getEnergy();

        // Looks up the pad's private method `getItems(Player)` by name through reflection and
        // calls it directly with the mock player. Its Boolean result must be true when it finds a
        // pack in the Curios slot.
        final Method charge = TileEntityChargePadBlock.class.getDeclaredMethod("getItems", Player.class);
        charge.setAccessible(true);
        helper.assertTrue((Boolean) charge.invoke(pad, player), "pad must find pack in Curios slot");
        final double received = ElectricItem.manager.getCharge(slots.getStackInSlot(0));
        helper.assertTrue(received > 0D, "Curios pack must receive EU");
        // The pad's remaining energy plus the pack's received charge must equal the pad's starting
        // energy, within tolerance.
        Ic2GameTestAssertions.assertNear(helper, received + pad.energy.getEnergy(), before,
                "pad/Curios pack energy conservation");
        helper.succeed();
    }
}
