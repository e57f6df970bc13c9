/*
 * Builds the one menu type shared by IC2 machines. The server constructs it from a tile, and the
 * client constructs it from the block position sent when the menu opens. Each InvSlot of the tile
 * becomes one row of slots, followed by the player's 36 inventory slots. Button clicks from GuiIC2
 * arrive in clickMenuButton, which toggles the tile's mute flag.
 */
package ic2.core;

import ic2.core.block.invslot.InvSlot;
import ic2.core.block.tileentity.Ic2TileEntity;
import ic2.core.slot.SlotInvSlot;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;

public class ContainerBase<T extends Ic2TileEntity> extends AbstractContainerMenu {
	public static final int MUTE_BUTTON = 100;
	/**
	 * The client factory reads the block position that Ic2TileEntityBlock.useWithoutItem wrote
	 * into the open-menu buffer, then looks up the tile at that position in the player's level.
	 */
	public static final MenuType<ContainerBase<?>> TYPE = IMenuTypeExtension.create((windowId, inventory, data) ->
			new ContainerBase<>(windowId, inventory, (Ic2TileEntity) inventory.player.level().getBlockEntity(data.readBlockPos())));
	public final T base;

	public ContainerBase(int windowId, Inventory playerInventory, T base) {
		super(TYPE, windowId);
		this.base = base;
		int x = 8;
		for (InvSlot invSlot : base.invSlots) {
			// Machine slots sit in a single row at y 35, starting at x 8 and moving 18 pixels
			// right for every slot across all InvSlots. For example, the third slot overall lands
			// at x 44.
			for (int index = 0; index < invSlot.size(); index++, x += 18) {
				addSlot(new SlotInvSlot(invSlot, index, x, 35));
			}
		}
		for (int index = 0; index < 36; index++) {
			// Indices 0 to 8 are the hotbar at y 142, and the rest form three rows at y 66 + index
			// / 9 * 18. For example, index 9 goes to (8, 84) and index 35 goes to (152, 120).
			addSlot(new Slot(playerInventory, index, 8 + index % 9 * 18, index < 9 ? 142 : 66 + index / 9 * 18));
		}
	}

	@Override
	public boolean stillValid(Player player) {
		// 64 is 8 squared, so the menu stays open only while the player is within 8 blocks of the
		// block's centre.
		return player.distanceToSqr(Vec3.atCenterOf(base.getBlockPos())) <= 64.0D;
	}

	@Override
	public boolean clickMenuButton(Player player, int id) {
		// Only the mute button id is handled, and only for a player still in range, so a click
		// sent from far away changes nothing.
		if (id != MUTE_BUTTON || !stillValid(player)) {
			return false;
		}
		base.setSoundMuted(!base.isSoundMuted());
		return true;
	}
}
