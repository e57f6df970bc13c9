/*
 * Checks that starting IC2 registers every block, item, block entity, menu, sound, recipe type and
 * serializer in the table under the ic2 namespace. It also checks that the resources tied to them
 * ship with the mod: sound definitions and files, the Curios back-slot tag for the packs, and the
 * mixin config.
 */
package ic2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class Ic2StartTest {
	private static String resource(String path) throws IOException {
		// A missing resource gives a null stream, so the test fails with an exception rather than
		// an assertion.
		try (InputStream stream = Ic2StartTest.class.getResourceAsStream("/" + path)) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void startRegistersEverythingItsDataNames() throws IOException {
		Map<Registry<?>, List<String>> registered = Map.of(
				BuiltInRegistries.BLOCK, List.of("macerator", "crop_stick"),
				BuiltInRegistries.ITEM, List.of("macerator", "crop_stick", "batpack", "advanced_batpack", "lappack", "energy_pack", "compat_dust"),
				BuiltInRegistries.BLOCK_ENTITY_TYPE, List.of("macerator", "crop_stick"),
				BuiltInRegistries.MENU, List.of("machine"),
				BuiltInRegistries.SOUND_EVENT, List.of("item.wrench.use", "machine.macerator.operate"),
				BuiltInRegistries.RECIPE_TYPE, List.of("macerator"),
				BuiltInRegistries.RECIPE_SERIALIZER, List.of("macerator"));
		Ic2TestHost.server(); // starts the mod
		registered.forEach((registry, ids) -> ids.forEach(id ->
				assertTrue(registry.containsKey(ResourceLocation.fromNamespaceAndPath("ic2", id)), registry.key().location() + " " + id)));

		String sounds = resource("assets/ic2/sounds.json");
		for (String sound : registered.get(BuiltInRegistries.SOUND_EVENT)) {
			assertTrue(sounds.contains("\"" + sound + "\""), sound);
			// Dots become folders: item.wrench.use must exist as
			// assets/ic2/sounds/item/wrench/use.ogg.
			assertTrue(Ic2StartTest.class.getResource("/assets/ic2/sounds/" + sound.replace('.', '/') + ".ogg") != null, sound);
		}
		String backSlot = resource("data/curios/tags/item/back.json");
		// Picks the ids that contain pack (here batpack, advanced_batpack, lappack and
		// energy_pack), each of which must be listed in the Curios back tag.
		registered.get(BuiltInRegistries.ITEM).stream().filter(id -> id.contains("pack")).forEach(id -> assertTrue(backSlot.contains("\"ic2:" + id + "\""), id));
		assertTrue(resource("META-INF/neoforge.mods.toml").contains("config = \"ic2.mixins.json\""));
		assertTrue(resource("ic2.mixins.json").contains("\"create.HarvesterMovementMixin\""));
	}
}
