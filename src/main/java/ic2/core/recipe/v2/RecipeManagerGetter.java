/*
 * Supplies a value built from a recipe manager by a caller-given factory. On the server each
 * result is cached per manager in a weak map, so the entry can go once the manager is no longer
 * referenced elsewhere. On the client the factory runs on every call. The static list of all
 * getters lets invalidate drop one manager's entry from each getter's cache at once.
 */
package ic2.core.recipe.v2;

import ic2.api.recipe.Recipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class RecipeManagerGetter<T> implements Recipes.IGetter<T> {
	private final Function<RecipeManager, T> factory;
	private final Map<RecipeManager, T> cache = new WeakHashMap<>();
	/**
	 * Every constructed getter is added here and never removed.
	 */
	private static final List<RecipeManagerGetter<?>> GETTERS = new ArrayList<>();

	public static void invalidate(RecipeManager manager) {
		GETTERS.forEach(getter -> getter.cache.remove(manager));
	}

	public RecipeManagerGetter(Function<RecipeManager, T> factory) {
		this.factory = factory;
		GETTERS.add(this);
	}

	@Override
	public T get(Level world) {
		// Client-side results are never cached, so the factory runs each time.
		return world.isClientSide() ? this.factory.apply(world.getRecipeManager()) : this.cache.computeIfAbsent(world.getRecipeManager(), this.factory);
	}
}
