// Stand-in for Minecraft 1.21.1's Registry: a map of ids, with the tags a data pack would bind.
package net.minecraft.core;

import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
	private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
	private final Map<T, Set<TagKey<T>>> tags = new IdentityHashMap<>();

	public Registry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
		if (registry.byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
		registry.byValue.put(value, id);
		return value;
	}

	public ResourceKey<? extends Registry<T>> key() {
		return key;
	}

	public ResourceLocation getKey(T value) {
		return byValue.get(value);
	}

	public T get(ResourceLocation id) {
		return byId.get(id);
	}

	public boolean containsKey(ResourceLocation id) {
		return byId.containsKey(id);
	}

	public Stream<T> stream() {
		return byId.values().stream();
	}

	// stand-in only: binds a value to a tag, as a data pack's tag file would
	public void bindTag(TagKey<T> tag, T value) {
		tags.computeIfAbsent(value, v -> new HashSet<>()).add(tag);
	}

	// stand-in only: the tags a value is bound to
	public Stream<TagKey<T>> getTags(T value) {
		return tags.getOrDefault(value, Set.of()).stream();
	}
}
