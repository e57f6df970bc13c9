/*
 * Lets a Create contraption harvester take produce from IC2 crop blocks. The crop is harvested
 * directly and each non-empty drop is handed to the harvester's collect method. Create's context
 * and behaviour types are reached only by reflection in a nested holder.
 */
package ic2.integration.create;

import ic2.core.crop.TileEntityCrop;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class CreateHarvesterIntegration {
	private static final TagKey<Block> NON_HARVESTABLE = TagKey.create(
			Registries.BLOCK,
			ResourceLocation.parse("create:non_harvestable")
	);

	private CreateHarvesterIntegration() {
	}

	/**
	 * Returns false only when the block entity is not an IC2 crop. Otherwise it returns true even
	 * if nothing was collected, on the client or for tagged blocks.
	 */
	public static boolean harvest(Object behaviour, Object context, BlockPos pos) {
		try {
			Level level = (Level) Access.WORLD.get(context);
			if (!(level.getBlockEntity(pos) instanceof TileEntityCrop crop)) {
				return false;
			}
			if (level.isClientSide || level.getBlockState(pos).is(NON_HARVESTABLE)) {
				return true;
			}

			// A null result collects nothing but still marks the harvest as handled.
			List<ItemStack> drops = crop.performHarvest();
			if (drops != null) {
				crop.setChanged();
				for (ItemStack stack : drops) {
					if (stack != null && !stack.isEmpty()) {
						Access.COLLECT.invoke(behaviour, context, stack);
					}
				}
			}
			return true;
		} catch (RuntimeException | Error exception) {
			throw exception;
		} catch (Throwable exception) {
			throw new IllegalStateException("Cannot safely harvest an IC2 crop with Create", exception);
		}
	}

	/**
	 * The lookups run when this class is first initialized, which happens on the first harvest
	 * that reaches the world field. A failed lookup surfaces there as ExceptionInInitializerError.
	 */
	private static final class Access {
		static final Field WORLD;
		static final MethodHandle COLLECT;

		static {
			try {
				Class<?> contextType = Class.forName("com.simibubi.create.content.contraptions.behaviour.MovementContext");
				WORLD = contextType.getField("world");
				Class<?> behaviourType = Class.forName("com.simibubi.create.api.behaviour.movement.MovementBehaviour");
				// The handle takes the behaviour as receiver, then the movement context and the
				// stack, and returns void.
				COLLECT = MethodHandles.publicLookup().findVirtual(
						behaviourType,
						"collectOrDropItem",
						MethodType.methodType(void.class, contextType, ItemStack.class)
				);
			} catch (ReflectiveOperationException exception) {
				throw new ExceptionInInitializerError(exception);
			}
		}
	}
}
