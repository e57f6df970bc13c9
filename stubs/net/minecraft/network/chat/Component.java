// Stand-in for Minecraft 1.21.1's Component: only the members this project calls; no translation is looked up.
package net.minecraft.network.chat;

public interface Component {
	static MutableComponent empty() {
		return literal("");
	}

	static MutableComponent literal(String text) {
		return new MutableComponent(text);
	}

	static MutableComponent translatable(String key, Object... args) {
		// Ignores args, unlike Minecraft.
		return new MutableComponent(key);
	}

	String getString();
}
