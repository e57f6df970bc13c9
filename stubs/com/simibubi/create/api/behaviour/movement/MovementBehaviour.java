// Stand-in for Create's MovementBehaviour: only the members this project calls.
package com.simibubi.create.api.behaviour.movement;

import com.simibubi.create.content.contraptions.behaviour.MovementContext;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public interface MovementBehaviour {
	default void collectOrDropItem(MovementContext context, ItemStack stack) {
		// Stores the whole stack here; Create drops whatever its storage cannot take.
		if (context.storage != null) {
			context.storage.add(stack);
		} else {
			context.world.addFreshEntity(new ItemEntity(context.world, context.position.x(), context.position.y(), context.position.z(), stack));
		}
	}
}
