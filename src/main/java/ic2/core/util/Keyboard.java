/*
 * Keeps each player's latest key mask and tests a key by the bit at its ordinal; KeyStatePayload
 * carries such an int under the ic2:key_state type. Players are held weakly, and a player with no
 * stored mask reads as all keys up.
 */
package ic2.core.util;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class Keyboard {
	private final Map<Player, Integer> keyStates = new WeakHashMap<>();

	public void processKeyUpdate(Player player, int keyState) {
		keyStates.put(player, keyState);
	}

	public boolean isAltKeyDown(Player player) {
		return isKeyDown(player, Key.alt);
	}

	private boolean isKeyDown(Player player, Key key) {
		// For example, mask 3 has bit 0 set, so alt (ordinal 0) reads as down, while mask 2 reads
		// as up.
		return (keyStates.getOrDefault(player, 0) & 1 << key.ordinal()) != 0;
	}

	public enum Key {
		alt
	}

	public record KeyStatePayload(int keyState) implements CustomPacketPayload {
		public static final Type<KeyStatePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ic2", "key_state"));

		@Override
		public Type<KeyStatePayload> type() {
			return TYPE;
		}
	}
}
