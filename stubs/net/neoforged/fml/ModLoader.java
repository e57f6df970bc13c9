// Stand-in for NeoForge's mod loading: constructs the @Mod classes for a side with the mod bus, then posts the
// registration events on it, one RegisterEvent a registry in registration order.
package net.neoforged.fml;

import java.util.Arrays;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
	public static void load(Dist dist, IEventBus modBus, Class<?>... modClasses) throws ReflectiveOperationException {
		for (Class<?> modClass : modClasses) {
			Mod mod = modClass.getAnnotation(Mod.class);
			if (Arrays.asList(mod.dist()).contains(dist)) {
				ModList.get().setLoaded(mod.value(), true);
				modClass.getConstructor(IEventBus.class).newInstance(modBus);
			}
		}
		BuiltInRegistries.REGISTRY.stream().forEach(registry -> modBus.post(new RegisterEvent(registry)));
		modBus.post(new RegisterPayloadHandlersEvent());
		if (dist == Dist.CLIENT) modBus.post(new RegisterMenuScreensEvent());
	}
}
