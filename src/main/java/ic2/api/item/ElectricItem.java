/*
 * Holds one public static IElectricItemManager, reached through the class, which cannot be
 * instantiated.
 */
package ic2.api.item;

public final class ElectricItem {
	public static IElectricItemManager manager;

	private ElectricItem() {
	}
}
