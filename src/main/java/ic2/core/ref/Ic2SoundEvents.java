/*
 * Static sound event slots, each null until assigned outside this class.
 */
package ic2.core.ref;

import net.minecraft.sounds.SoundEvent;

public final class Ic2SoundEvents {
	public static SoundEvent ITEM_WRENCH_USE;
	public static SoundEvent MACHINE_MACERATOR_OPERATE;

	private Ic2SoundEvents() {
	}
}
