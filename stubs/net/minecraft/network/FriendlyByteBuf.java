// Stand-in for Minecraft 1.21.1's FriendlyByteBuf: values are queued in write order, not encoded to bytes.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
	/**
	 * Mismatched reads throw; Minecraft misdecodes.
	 */
	private final Queue<Object> values = new ArrayDeque<>();

	public FriendlyByteBuf writeBlockPos(BlockPos pos) {
		values.add(pos);
		return this;
	}

	public BlockPos readBlockPos() {
		return (BlockPos) values.remove();
	}

	public FriendlyByteBuf writeVarInt(int value) {
		values.add(value);
		return this;
	}

	public int readVarInt() {
		return (Integer) values.remove();
	}
}
