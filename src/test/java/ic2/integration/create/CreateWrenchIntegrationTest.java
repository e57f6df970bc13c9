/*
 * Checks the wrench's handling of right-click and break events on a test server: each test starts
 * with a wrench in the player's main hand and a macerator at POS. Each test then posts events on
 * the NeoForge bus and reads back the cancellation result, the machine's facing, the block left
 * and the item entities spawned. Alt can reach the server either through a client tick or as a
 * key-state payload.
 */
package ic2.integration.create;

import static ic2.Ic2TestHost.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.Ic2TestHost;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2SoundEvents;
import ic2.core.util.Keyboard;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class CreateWrenchIntegrationTest {
	private final Level level = Ic2TestHost.startServer().overworld();
	private final Player player = Ic2TestHost.player(level);
	private final ItemStack wrench = new ItemStack(Ic2TestHost.WRENCH);

	/**
	 * JUnit builds a new instance per test method, so this setup reruns for each test.
	 */
	CreateWrenchIntegrationTest() {
		player.setItemInHand(InteractionHand.MAIN_HAND, wrench);
		level.setBlockAndUpdate(POS, Ic2Blocks.MACERATOR.defaultBlockState());
	}

	private PlayerInteractEvent.RightClickBlock click(Direction side) {
		// Posts the event a right-click on POS would raise and returns it, so tests can read
		// whether a handler canceled it and the result it set.
		return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, POS, Ic2TestHost.hit(side)));
	}

	private Direction facing() {
		return Ic2Blocks.MACERATOR.getFacing(level, POS);
	}

	/**
	 * Sets the client's alt flag for the local player and posts a client tick, after which the
	 * server-side clicks in the first test see alt held.
	 */
	private void holdAlt(boolean down) {
		Minecraft.getInstance().player = player;
		Screen.setAltDown(down);
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
	}

	@Test
	void wrenchTurnsMachinesToTheClickedSideOrAroundItWithAlt() {
		PlayerInteractEvent.RightClickBlock event = click(Direction.EAST);
		assertTrue(event.isCanceled() && event.getCancellationResult().consumesAction());
		assertEquals(Direction.EAST, facing());
		assertEquals(InteractionResult.FAIL, click(Direction.UP).getCancellationResult());
		assertEquals(Direction.EAST, facing());

		holdAlt(true);
		try {
			assertTrue(click(Direction.UP).getCancellationResult().consumesAction());
			// With alt the machine turns a quarter around the clicked face's axis: EAST, taken
			// around Y in the order north, east, south, west, becomes SOUTH.
			assertEquals(Direction.SOUTH, facing());
		} finally {
			// Runs even when an assertion throws, so the alt flag set through the static call is
			// not left held for later clicks or tests.
			holdAlt(false);
		}
		assertEquals(InteractionResult.FAIL, click(Direction.UP).getCancellationResult());
		// The payload is a bitmask indexed by Keyboard.Key ordinal, so this sets just the alt bit
		// on the server and the 0 below clears every key; the click between them turns SOUTH to
		// WEST.
		PacketDistributor.sendToServer(new Keyboard.KeyStatePayload(1 << Keyboard.Key.alt.ordinal()));
		click(Direction.UP);
		PacketDistributor.sendToServer(new Keyboard.KeyStatePayload(0));
		assertEquals(Direction.WEST, facing());
	}

	@Test
	void sneakPicksUpAndBreakingDropsTheMachineItemKeepingTheWrench() {
		player.setShiftKeyDown(true);
		assertTrue(click(Direction.NORTH).getCancellationResult().consumesAction());
		assertTrue(level.getBlockState(POS).is(Blocks.AIR));
		assertEquals(List.of(Ic2SoundEvents.ITEM_WRENCH_USE), level.playedSounds);
		assertSame(wrench, player.getMainHandItem());
		assertEquals(1, wrench.getCount());

		level.setBlockAndUpdate(POS, Ic2Blocks.MACERATOR.defaultBlockState());
		assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, POS, level.getBlockState(POS), player)).isCanceled());
		assertTrue(level.getBlockState(POS).is(Blocks.AIR));
		// level.entities is not cleared within the test, so these two item entities span both the
		// sneak pick-up and the break.
		assertEquals(2, level.entities.size());
		assertTrue(level.entities.stream().allMatch(entity -> ((ItemEntity) entity).getItem().is(Ic2Blocks.MACERATOR.asItem())));
	}

	@Test
	void otherBlocksOtherItemsAndPlayersWhoMayNotBuildAreNotServed() {
		player.getAbilities().mayBuild = false;
		assertEquals(InteractionResult.FAIL, click(Direction.EAST).getCancellationResult());
		assertEquals(Direction.NORTH, facing());
		assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, POS, level.getBlockState(POS), player)).isCanceled());
		// The break event is canceled, yet the block stays, unlike the break with building allowed
		// in the previous test, which removed it.
		assertTrue(level.getBlockState(POS).is(Ic2Blocks.MACERATOR));

		player.getAbilities().mayBuild = true;
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Ic2TestHost.TIN_ORE));
		assertFalse(click(Direction.EAST).isCanceled());
		player.setItemInHand(InteractionHand.MAIN_HAND, wrench);
		level.setBlockAndUpdate(POS, Ic2TestHost.STONE.defaultBlockState());
		BlockState stone = level.getBlockState(POS);
		assertFalse(click(Direction.EAST).isCanceled());
		assertFalse(NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, POS, stone, player)).isCanceled());
	}
}
