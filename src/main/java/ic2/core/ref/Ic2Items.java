/*
 * Static item slots, each null until assigned outside this class; nothing here sets them.
 */
package ic2.core.ref;

import net.minecraft.world.item.Item;

public final class Ic2Items {
	public static Item BATPACK;
	public static Item ADVANCED_BATPACK;
	public static Item LAPPACK;
	public static Item ENERGY_PACK;
	public static Item COMPAT_DUST;

	private Ic2Items() {
	}
}
