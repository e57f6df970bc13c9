/*
 * Marks, for the current thread only, which player is breaking which block position while an
 * action runs, so code reached during that action can test for it with matches.
 */
package ic2.core.sound;

import java.util.function.Supplier;

public final class LocalBlockBreakSoundContext {
	private static final ThreadLocal<Context> CURRENT = new ThreadLocal<>();

	private LocalBlockBreakSoundContext() {
	}

	public static <T> T duringBreak(Object player, int x, int y, int z, Supplier<T> action) {
		// Saving the outer context lets nested calls restore it on exit instead of clearing it.
		Context previous = CURRENT.get();
		CURRENT.set(new Context(player, x, y, z));
		try {
			return action.get();
		} finally {
			if (previous == null) {
				CURRENT.remove();
			} else {
				CURRENT.set(previous);
			}
		}
	}

	public static boolean matches(Object player, int x, int y, int z) {
		Context context = CURRENT.get();
		// The player is compared by identity; a null player never matches.
		return player != null
				&& context != null
				&& context.player == player
				&& context.x == x
				&& context.y == y
				&& context.z == z;
	}

	private record Context(Object player, int x, int y, int z) {
	}
}
