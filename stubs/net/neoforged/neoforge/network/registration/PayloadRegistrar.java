// Stand-in for NeoForge's PayloadRegistrar: the server's handler and codec for each payload type.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
	private static final Map<CustomPacketPayload.Type<?>, Serverbound<?>> SERVERBOUND = new HashMap<>();

	public PayloadRegistrar(String version) {
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
			StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		SERVERBOUND.put(type, new Serverbound<>(codec, handler));
		return this;
	}

	// stand-in only: the server receives a payload, encoded and decoded by its codec as the connection would
	public static void receiveOnServer(CustomPacketPayload payload, IPayloadContext context) {
		SERVERBOUND.get(payload.type()).receive(payload, context);
	}

	private record Serverbound<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		@SuppressWarnings("unchecked")
		void receive(CustomPacketPayload payload, IPayloadContext context) {
			RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
			codec.encode(buffer, (T) payload);
			handler.handle(codec.decode(buffer), context);
		}
	}
}
