/*
 * Game tests that place each IC2 processing machine in an empty template and probe its menus and
 * its input slot without inserting anything. The first test builds both the server-side and the
 * client-side menu for seven machines. It checks that every IC2 inventory slot refuses three forms
 * of empty stack. The second test checks the macerator input slot directly, including that probing
 * leaves both the probed stack and the slot unchanged.
 */
package ic2.core.gametest;

import ic2.core.ContainerBase;
import ic2.core.IHasGui;
import ic2.core.block.machine.tileentity.TileEntityMacerator;
import ic2.core.network.GrowingBuffer;
import ic2.core.ref.Ic2Blocks;
import ic2.core.slot.SlotInvSlot;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ic2")
@PrefixGameTestTemplate(false)
public class MachineMenuGameTests {
    @GameTest(template = "gametest/empty3x3x3")
    public static void processingMenusRejectEmptySlotProbes(GameTestHelper helper) {
        ServerPlayer player = helper.makeMockServerPlayerInLevel();
        BlockPos position = new BlockPos(1, 1, 1);
        // The same position is reused, so each setBlock replaces the previous machine and the
        // block entity read back belongs to the current block.
        for (Block block : List.of(
                Ic2Blocks.MACERATOR,
                Ic2Blocks.EXTRACTOR,
                Ic2Blocks.COMPRESSOR,
                Ic2Blocks.ORE_WASHING_PLANT,
                Ic2Blocks.CENTRIFUGE,
                Ic2Blocks.METAL_FORMER,
                Ic2Blocks.RECYCLER
        )) {
            helper.setBlock(position, block);
            IHasGui machine = (IHasGui) helper.getBlockEntity(position);
            // Both factories are covered because the server and client menus are built by separate
            // methods; the client one is given a new GrowingBuffer(16).
            List<ContainerBase<? extends Container>> menus = List.of(
                    machine.createServerScreenHandler(1, player),
                    machine.createClientScreenHandler(1, player.getInventory(), new GrowingBuffer(16))
            );
            for (ContainerBase<? extends Container> menu : menus) {
                int checked = 0;
                for (Slot slot : menu.slots) {
                    // Only SlotInvSlot instances are probed; other slot types in the menu are
                    // skipped and not counted.
                    if (slot instanceof SlotInvSlot) {
                        // Three kinds of empty: the shared EMPTY constant, a stack of air, and a
                        // real item with count 0, which is empty by count rather than by item.
                        for (ItemStack empty : List.of(
                                ItemStack.EMPTY,
                                new ItemStack(Items.AIR),
                                new ItemStack(Items.COBBLESTONE, 0)
                        )) {
                            helper.assertTrue(!slot.mayPlace(empty), block + " must reject empty slot probes");
                        }
                        checked++;
                    }
                }
                // Guards against a vacuous pass: if a menu had no SlotInvSlot, the inner
                // assertions would never run.
                helper.assertTrue(checked > 0, "machine menu must contain IC2 slots");
            }
        }
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void maceratorInputProbePreservesValidItemsAndRejectsEmpty(GameTestHelper helper) {
        BlockPos position = new BlockPos(1, 1, 1);
        helper.setBlock(position, Ic2Blocks.MACERATOR);
        TileEntityMacerator machine = (TileEntityMacerator) helper.getBlockEntity(position);

        helper.assertTrue(!machine.inputSlot.accepts(ItemStack.EMPTY), "empty input is not a recipe");
        helper.assertTrue(!machine.inputSlot.accepts(new ItemStack(Items.COBBLESTONE, 0)), "zero-count input is not a recipe");

        // A count of 3 lets the next assertion detect an accepts call that shrinks or splits the
        // stack.
        ItemStack input = new ItemStack(Items.COBBLESTONE, 3);
        helper.assertTrue(machine.inputSlot.accepts(input), "cobblestone must still be accepted");
        helper.assertTrue(input.getCount() == 3, "acceptance must not mutate the input stack");
        helper.assertTrue(!machine.inputSlot.accepts(new ItemStack(Items.BEDROCK)), "non-recipe items must still be rejected");
        // accepts is only a query, so after the four probes above the slot must still hold
        // nothing.
        helper.assertTrue(machine.inputSlot.isEmpty(), "probes must not insert into the machine");
        helper.succeed();
    }
}
