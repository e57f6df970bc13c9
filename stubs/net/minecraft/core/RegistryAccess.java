// Stand-in for Minecraft 1.21.1's RegistryAccess: only the members this project calls.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
	RegistryAccess EMPTY = new RegistryAccess() {
	};
}
