/*
 * Tests the hook that lets a Create harvester on a moving contraption harvest IC2 crop sticks.
 * Ripe wheat must go into the contraption's storage and regrow from age 2 on the same block
 * entity, keeping its gain stat and dropping nothing into the world. Empty, unripe,
 * non-harvestable-tagged and client-side crops must be left alone while the hook still takes the
 * position, and any other block is left to Create.
 */
package ic2.integration.create;

import static ic2.Ic2TestHost.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.actors.harvester.HarvesterMovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import ic2.Ic2TestHost;
import ic2.api.crops.Crops;
import ic2.core.block.tileentity.Ic2TileEntityBlock;
import ic2.core.crop.TileEntityCrop;
import ic2.core.ref.Ic2Blocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class CreateHarvesterIntegrationTest {
	/**
	 * A second crop-stick block under the test namespace, tagged create:non_harvestable by the
	 * static block below.
	 */
	private static final Block NON_HARVESTABLE_STICK = Registry.register(BuiltInRegistries.BLOCK,
			ResourceLocation.parse("test:non_harvestable_crop_stick"), new Ic2TileEntityBlock(BlockBehaviour.Properties.of(), TileEntityCrop::new));
	private final MinecraftServer server = Ic2TestHost.startServer();
	private final HarvesterMovementBehaviour harvester = new HarvesterMovementBehaviour();
	/**
	 * Stands in for the contraption's storage; harvested items land here.
	 */
	private final List<ItemStack> storage = new ArrayList<>();

	static {
		BuiltInRegistries.BLOCK.bindTag(TagKey.create(Registries.BLOCK, ResourceLocation.parse("create:non_harvestable")), NON_HARVESTABLE_STICK);
	}

	private TileEntityCrop wheat(Level level, Block block, int age) {
		level.setBlockAndUpdate(POS, block.defaultBlockState());
		TileEntityCrop crop = (TileEntityCrop) level.getBlockEntity(POS);
		// A negative age leaves the stick empty; otherwise the stick is planted with IC2 wheat at
		// that age.
		return age < 0 ? crop : crop.transformCropBlock(Crops.instance.getCropCard("ic2", "wheat"), age);
	}

	// the call that HarvesterMovementMixin weaves into the head of visitNewPosition
	private boolean visit(Level level) {
		// True means the hook took the position; the stone case at the end expects false.
		return CreateHarvesterIntegration.harvest(harvester, new MovementContext(level, Vec3.atCenterOf(POS), storage), POS);
	}

	@Test
	void harvestsRipeWheatIntoTheContraptionAndLeavesItRegrowingOnItsSticks() {
		Level level = server.overworld();
		TileEntityCrop crop = wheat(level, Ic2Blocks.CROP_STICK, 7);
		crop.setStatGain(31);
		for (int harvest = 0; harvest < 16; harvest++) {
			// Each round sets the crop back to age 7 before the visit, so every visit harvests
			// ripe wheat.
			crop.setCurrentAge(7);
			assertTrue(visit(level));
			assertSame(crop, level.getBlockEntity(POS));
			assertEquals(2, crop.getCurrentAge());
		}
		// Sixteen harvests at gain 31 leave the stat unchanged, and at least one wheat has been
		// stored.
		assertEquals(31, crop.getStatGain());
		assertFalse(storage.isEmpty());
		assertTrue(storage.stream().allMatch(stack -> stack.is(Items.WHEAT)));
		// No entities in the level means nothing was dropped on the ground.
		assertTrue(level.entities.isEmpty());
	}

	@Test
	void unripeEmptyClientSideAndNonHarvestableCropsAreKeptAndOtherBlocksLeftToCreate() {
		Level level = server.overworld();
		TileEntityCrop empty = wheat(level, Ic2Blocks.CROP_STICK, -1);
		assertTrue(visit(level));
		assertNull(empty.getCrop());
		assertEquals(1, wheat(level, Ic2Blocks.CROP_STICK, 1).getCurrentAge());
		assertTrue(visit(level));
		// The unripe crop keeps its age of 1.
		assertEquals(1, ((TileEntityCrop) level.getBlockEntity(POS)).getCurrentAge());

		TileEntityCrop tagged = wheat(level, NON_HARVESTABLE_STICK, 7);
		assertTrue(visit(level));
		assertEquals(7, tagged.getCurrentAge());
		// The second constructor argument makes a level that this test treats as client side.
		Level client = new Level(server, true);
		TileEntityCrop clientCrop = wheat(client, Ic2Blocks.CROP_STICK, 7);
		assertTrue(visit(client));
		assertEquals(7, clientCrop.getCurrentAge());
		// None of the crops that were left alone added anything to storage.
		assertTrue(storage.isEmpty());

		level.setBlockAndUpdate(POS, Ic2TestHost.STONE.defaultBlockState());
		assertFalse(visit(level));
	}
}
