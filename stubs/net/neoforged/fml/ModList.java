// Stand-in for NeoForge's ModList: the ids of the loaded mods.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
	private static final ModList INSTANCE = new ModList();
	private final Set<String> loaded = new HashSet<>();

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return loaded.contains(modId);
	}

	// stand-in only: the loader marks a mod as loaded
	public void setLoaded(String modId, boolean isLoaded) {
		if (isLoaded) loaded.add(modId);
		else loaded.remove(modId);
	}
}
