// Stand-in for Minecraft 1.21.1's ByteBufCodecs: only the codecs this project uses.
package net.minecraft.network.codec;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
	StreamCodec<FriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
		@Override
		public Integer decode(FriendlyByteBuf buffer) {
			return buffer.readVarInt();
		}

		@Override
		public void encode(FriendlyByteBuf buffer, Integer value) {
			buffer.writeVarInt(value);
		}
	};
}
