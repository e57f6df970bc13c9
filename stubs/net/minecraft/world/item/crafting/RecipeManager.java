// Stand-in for Minecraft 1.21.1's RecipeManager: the loaded recipes by id.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
	private Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();

	public Collection<RecipeHolder<?>> getRecipes() {
		return byName.values();
	}

	public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
		Map<ResourceLocation, RecipeHolder<?>> replaced = new LinkedHashMap<>();
		// A duplicate id keeps the later recipe; Minecraft's immutable map builder throws on it.
		recipes.forEach(holder -> replaced.put(holder.id(), holder));
		byName = replaced;
	}

	@SuppressWarnings("unchecked")
	public <T extends Recipe<?>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
		return byName.values().stream().filter(holder -> holder.value().getType() == type).map(holder -> (RecipeHolder<T>) holder).toList();
	}

	public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
		return Optional.ofNullable(byName.get(id));
	}
}
