// Stand-in for NeoForge's OnDatapackSyncEvent: a null player means all players, after a reload.
package net.neoforged.neoforge.event;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
	private final PlayerList playerList;
	private final Player player;

	public OnDatapackSyncEvent(PlayerList playerList, Player player) {
		this.playerList = playerList;
		this.player = player;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public Player getPlayer() {
		return player;
	}
}
