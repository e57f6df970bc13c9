// Stand-in for Minecraft 1.21.1's MinecraftServer: its recipe manager, player list and one level.
package net.minecraft.server;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class MinecraftServer {
	private final RecipeManager recipeManager = new RecipeManager();
	private final PlayerList playerList = new PlayerList(this);
	private final Level overworld = new Level(this, false);

	public RecipeManager getRecipeManager() {
		return recipeManager;
	}

	public RegistryAccess registryAccess() {
		// Empty here, unlike a real server, which returns its loaded registries.
		return RegistryAccess.EMPTY;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public Level overworld() {
		return overworld;
	}
}
