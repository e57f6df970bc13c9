/*
 * Lets a block entity supply the server-side menu that Ic2TileEntityBlock opens on use.
 */
package ic2.core;

import net.minecraft.world.entity.player.Player;

public interface IHasGui {
	ContainerBase<?> createServerScreenHandler(int windowId, Player player);
}
