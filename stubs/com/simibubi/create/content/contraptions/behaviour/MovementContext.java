// Stand-in for Create's MovementContext: the contraption's level and position, and its mounted storage.
package com.simibubi.create.content.contraptions.behaviour;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MovementContext {
	public Level world;
	public Vec3 position;
	// stand-in only: the contraption's mounted storage, null when it carries none
	public List<ItemStack> storage;

	public MovementContext(Level world, Vec3 position, List<ItemStack> storage) {
		this.world = world;
		this.position = position;
		this.storage = storage;
	}
}
