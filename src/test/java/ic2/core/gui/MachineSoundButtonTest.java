/*
 * Tests the speaker button on a macerator screen and the muted flag behind it. Opening the screen
 * by using the block, pressing the button and ticking the screen must toggle only that machine,
 * switch the tooltip and send clients a block entity packet carrying soundMuted. The flag must
 * also survive save and load, default to unmuted, and refuse unknown button ids and players out of
 * range.
 */
package ic2.core.gui;

import static ic2.Ic2TestHost.POS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.Ic2TestHost;
import ic2.core.ContainerBase;
import ic2.core.block.machine.tileentity.TileEntityMacerator;
import ic2.core.block.tileentity.Ic2TileEntity;
import ic2.core.ref.Ic2Blocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class MachineSoundButtonTest {
	private final Level level = Ic2TestHost.startServer().overworld();

	private Ic2TileEntity place(BlockPos pos) {
		level.setBlockAndUpdate(pos, Ic2Blocks.MACERATOR.defaultBlockState());
		return (Ic2TileEntity) level.getBlockEntity(pos);
	}

	@Test
	void speakerInTheMachineScreenTogglesThatMachineAndTellsClients() {
		Ic2TileEntity machine = place(POS);
		// A second macerator at (5, 1, 1) checks that the toggle reaches only the screen's own
		// machine.
		Ic2TileEntity other = place(new BlockPos(5, 1, 1));
		Player player = Ic2TestHost.player(level);
		// The client's player is set before the block is used, and the test then reads the opened
		// screen from the Minecraft instance.
		Minecraft.getInstance().player = player;
		level.getBlockState(POS).useWithoutItem(level, player, Ic2TestHost.hit(Direction.UP));
		GuiIC2 screen = (GuiIC2) Minecraft.getInstance().screen;
		assertSame(machine, screen.getMenu().base);
		MachineSoundButton button = (MachineSoundButton) screen.children().get(0);
		assertEquals("ic2.gui.sound.mute", button.getTooltip().message().getString());

		button.onPress();
		screen.tick();
		assertTrue(machine.isSoundMuted());
		assertFalse(other.isSoundMuted());
		assertEquals("ic2.gui.sound.unmute", button.getTooltip().message().getString());
		List<Packet<?>> sent = level.sentToClients;
		// The newest packet sent must carry soundMuted set to true.
		assertTrue(((ClientboundBlockEntityDataPacket) sent.get(sent.size() - 1)).getTag().getBoolean("soundMuted"));

		button.onPress();
		screen.tick();
		assertFalse(machine.isSoundMuted());
		assertEquals("ic2.gui.sound.mute", button.getTooltip().message().getString());
	}

	@Test
	void muteIsSavedAndOnlyTheMuteButtonOfAPlayerInRangeTogglesIt() {
		Ic2TileEntity machine = place(POS);
		machine.setSoundMuted(true);
		CompoundTag saved = machine.saveWithoutMetadata(level.registryAccess());
		Ic2TileEntity loaded = place(POS);
		loaded.loadWithComponents(saved, level.registryAccess());
		assertTrue(loaded.isSoundMuted());
		// With the key removed, loading resets the flag to false instead of keeping the earlier
		// true.
		saved.remove("soundMuted");
		loaded.loadWithComponents(saved, level.registryAccess());
		assertFalse(loaded.isSoundMuted());

		Player player = Ic2TestHost.player(level);
		ContainerBase<?> menu = ((TileEntityMacerator) loaded).createServerScreenHandler(1, player);
		// 99 is not a known button id, so the click is refused.
		assertFalse(menu.clickMenuButton(player, 99));
		// Moving the player 100 blocks away in x makes even the mute button refuse the click.
		player.setPos(POS.getX() + 100, POS.getY(), POS.getZ());
		assertFalse(menu.clickMenuButton(player, ContainerBase.MUTE_BUTTON));
		assertFalse(loaded.isSoundMuted());
	}
}
