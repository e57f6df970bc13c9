/*
 * Client-only half of the mod. It binds GuiIC2 to the shared menu type, and on every client tick
 * it compares the Alt key with the last state it sent. On a change it updates the local keyboard
 * and sends the new bitmask to the server, where IC2's payload handler applies it for that player.
 */
package ic2.core;

import ic2.core.gui.GuiIC2;
import ic2.core.util.Keyboard;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod(value = "ic2", dist = Dist.CLIENT)
public class Ic2Client {
	/**
	 * The last Alt state sent. It starts false, so nothing is sent until Alt is first pressed.
	 */
	private boolean altDown;

	public Ic2Client(IEventBus modBus) {
		modBus.addListener(RegisterMenuScreensEvent.class, event -> event.register(ContainerBase.TYPE, GuiIC2::new));
		NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> sendKeyUpdate());
	}

	private void sendKeyUpdate() {
		Player player = Minecraft.getInstance().player;
		// With no player, for example outside a world, altDown stays unchanged, so a change made
		// meanwhile is sent on the first tick that has a player.
		if (player != null && Screen.hasAltDown() != altDown) {
			altDown = !altDown;
			// Only the alt bit is ever set, so pressing sends that one bit and releasing sends 0.
			int keyState = altDown ? 1 << Keyboard.Key.alt.ordinal() : 0;
			IC2.keyboard.processKeyUpdate(player, keyState);
			PacketDistributor.sendToServer(new Keyboard.KeyStatePayload(keyState));
		}
	}
}
