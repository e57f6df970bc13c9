// Stand-in for NeoForge's RegisterEvent: posted once a registry; a consumer runs for its own registry only.
package net.neoforged.neoforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {
	private final Registry<?> registry;

	public RegisterEvent(Registry<?> registry) {
		this.registry = registry;
	}

	@SuppressWarnings("unchecked")
	public <T> void register(ResourceKey<? extends Registry<T>> registryKey, Consumer<RegisterHelper<T>> consumer) {
		if (registryKey.equals(registry.key())) {
			consumer.accept((name, value) -> Registry.register((Registry<T>) registry, name, value));
		}
	}

	public interface RegisterHelper<T> {
		void register(ResourceLocation name, T value);
	}
}
