// Stand-in for NeoForge's PacketDistributor: a payload sent to the server reaches its handler, for the local player.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
	public static void sendToServer(CustomPacketPayload payload) {
		// The handler runs at once with the client's player here, unlike NeoForge, which sends a
		// packet to the server.
		PayloadRegistrar.receiveOnServer(payload, () -> Minecraft.getInstance().player);
	}
}
