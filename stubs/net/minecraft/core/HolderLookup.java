// Stand-in for Minecraft 1.21.1's HolderLookup: only the type this project names.
package net.minecraft.core;

public interface HolderLookup {
	interface Provider {
	}
}
