/*
 * Tests that the break context matches only the exact player and coordinates of the break in
 * progress and matches nothing outside a break. It also checks that a nested break takes over the
 * context and that the outer break is restored when the nested one ends.
 */
package ic2.core.sound;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LocalBlockBreakSoundContextTest {
	@Test
	void matchesOnlyTheBreakInProgressAndRestoresTheOuterOne() {
		Object player = new Object();
		Object other = new Object();
		assertFalse(LocalBlockBreakSoundContext.matches(player, 1, 2, 3));
		LocalBlockBreakSoundContext.duringBreak(player, 1, 2, 3, () -> {
			assertTrue(LocalBlockBreakSoundContext.matches(player, 1, 2, 3));
			assertFalse(LocalBlockBreakSoundContext.matches(other, 1, 2, 3));
			assertFalse(LocalBlockBreakSoundContext.matches(player, 1, 2, 4));
			// A null player does not match the stored player.
			assertFalse(LocalBlockBreakSoundContext.matches(null, 1, 2, 3));
			LocalBlockBreakSoundContext.duringBreak(other, 5, 6, 7, () -> {
				assertTrue(LocalBlockBreakSoundContext.matches(other, 5, 6, 7));
				assertFalse(LocalBlockBreakSoundContext.matches(player, 1, 2, 3));
				return null;
			});
			assertTrue(LocalBlockBreakSoundContext.matches(player, 1, 2, 3));
			return null;
		});
		// Once the outer break ends, nothing matches again.
		assertFalse(LocalBlockBreakSoundContext.matches(player, 1, 2, 3));
	}
}
