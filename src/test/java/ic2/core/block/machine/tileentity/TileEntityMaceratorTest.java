/*
 * Tests a macerator placed at POS with a fully charged batpack in its discharge slot and one tin
 * ore to grind. It checks that a run takes exactly 300 ticks and yields two compat dust with one
 * sound unless muted. It also checks that work needs energy and carries on after save and load,
 * which items each menu slot accepts, and that taking from the output slot changes the machine's
 * own stack.
 */
package ic2.core.block.machine.tileentity;

import static ic2.Ic2TestHost.POS;
import static ic2.Ic2TestHost.TIN_ORE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.Ic2TestHost;
import ic2.core.item.ElectricItemManager;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;
import ic2.core.ref.Ic2SoundEvents;
import ic2.core.slot.SlotInvSlot;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class TileEntityMaceratorTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own started server and
	 * overworld.
	 */
	private final Level level = Ic2TestHost.startServer().overworld();

	private TileEntityMacerator place() {
		level.setBlockAndUpdate(POS, Ic2Blocks.MACERATOR.defaultBlockState());
		TileEntityMacerator machine = (TileEntityMacerator) level.getBlockEntity(POS);
		// Asking for infinite charge fills the pack to its maximum.
		machine.dischargeSlot.put(0, ElectricItemManager.getCharged(Ic2Items.BATPACK, Double.POSITIVE_INFINITY));
		machine.inputSlot.put(0, new ItemStack(TIN_ORE));
		return machine;
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			level.tickBlockEntities();
		}
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void maceratesOreIntoDustIn300TicksPlayingItsSoundOnceUnlessMuted(boolean muted) {
		TileEntityMacerator machine = place();
		machine.setSoundMuted(muted);
		// After 299 ticks the output is still empty and the 300th tick fills it, which pins the
		// run length exactly.
		tick(299);
		assertTrue(machine.outputSlot.isEmpty());
		tick(1);
		assertTrue(machine.outputSlot.get(0).is(Ic2Items.COMPAT_DUST));
		assertEquals(2, machine.outputSlot.get(0).getCount());
		assertTrue(machine.inputSlot.isEmpty());
		assertEquals(muted ? List.of() : List.of(Ic2SoundEvents.MACHINE_MACERATOR_OPERATE), level.playedSounds);
	}

	@Test
	void needsEnergyAndKeepsItsWorkThroughSaveAndLoad() {
		TileEntityMacerator machine = place();
		ItemStack pack = machine.dischargeSlot.get(0);
		// With the pack taken out the machine has no energy, and the empty sound list shows that
		// it did not start.
		machine.dischargeSlot.put(0, ItemStack.EMPTY);
		tick(10);
		assertTrue(level.playedSounds.isEmpty());

		machine.dischargeSlot.put(0, pack);
		tick(100);
		CompoundTag saved = machine.saveWithoutMetadata(level.registryAccess());
		level.setBlockAndUpdate(POS, Ic2Blocks.MACERATOR.defaultBlockState());
		TileEntityMacerator loaded = (TileEntityMacerator) level.getBlockEntity(POS);
		// Loading into a freshly placed machine and then removing the pack makes the last 200
		// ticks depend only on the saved state: 100 ticks before the save plus 200 after gives the
		// full 300.
		loaded.loadWithComponents(saved, level.registryAccess());
		loaded.dischargeSlot.put(0, ItemStack.EMPTY);
		tick(199);
		assertTrue(loaded.outputSlot.isEmpty());
		tick(1);
		assertEquals(2, loaded.outputSlot.get(0).getCount());
	}

	@Test
	void menuSlotsTakeOnlyWhatTheMachineCanUse() {
		TileEntityMacerator machine = place();
		// Menu slots 0, 1 and 2 are the input, output and discharge slots, all of them
		// SlotInvSlot.
		List<Slot> slots = machine.createServerScreenHandler(1, Ic2TestHost.player(level)).slots;
		Slot input = slots.get(0);
		Slot discharge = slots.get(2);
		assertTrue(slots.subList(0, 3).stream().allMatch(SlotInvSlot.class::isInstance));
		assertTrue(input.mayPlace(new ItemStack(TIN_ORE, 3)));
		assertFalse(input.mayPlace(ItemStack.EMPTY));
		// A count of zero makes the stack empty, which accepts refuses before any filter is asked.
		assertFalse(input.mayPlace(new ItemStack(TIN_ORE, 0)));
		assertFalse(input.mayPlace(new ItemStack(Ic2Items.BATPACK)));
		assertFalse(slots.get(1).mayPlace(new ItemStack(TIN_ORE)));
		assertTrue(discharge.mayPlace(new ItemStack(Ic2Items.LAPPACK)));
		assertFalse(discharge.mayPlace(new ItemStack(TIN_ORE)));
	}

	@Test
	void playerTakesDustFromTheOutputSlot() {
		TileEntityMacerator machine = place();
		machine.outputSlot.put(0, new ItemStack(Ic2Items.COMPAT_DUST, 2));
		Slot output = machine.createServerScreenHandler(1, Ic2TestHost.player(level)).slots.get(1);
		// remove splits the machine's own stack, so the 2 dust in the output slot become 1.
		assertEquals(1, output.remove(1).getCount());
		output.setChanged();
		assertEquals(1, machine.outputSlot.get(0).getCount());
		assertEquals(64, output.getMaxStackSize());
	}
}
