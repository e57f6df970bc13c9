// Stand-in for Minecraft 1.21.1's Abilities: only the fields this project reads.
package net.minecraft.world.entity.player;

public class Abilities {
	public boolean mayBuild = true;
}
