/*
 * Static block slots, each null until something outside this class assigns it.
 */
package ic2.core.ref;

import ic2.core.block.tileentity.Ic2TileEntityBlock;

public final class Ic2Blocks {
	public static Ic2TileEntityBlock MACERATOR;
	public static Ic2TileEntityBlock CROP_STICK;

	private Ic2Blocks() {
	}
}
