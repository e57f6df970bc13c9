// Stand-in for Minecraft 1.21.1's PlayerList: only the members this project calls.
package net.minecraft.server.players;

import net.minecraft.server.MinecraftServer;

public class PlayerList {
	private final MinecraftServer server;

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}
}
