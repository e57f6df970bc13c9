/*
 * Screen for the shared machine menu. It draws a flat grey panel and adds a sound button near the
 * top-right corner. Pressing that button sends the mute button id to the server, where
 * ContainerBase.clickMenuButton toggles the tile's flag.
 */
package ic2.core.gui;

import ic2.core.ContainerBase;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class GuiIC2 extends AbstractContainerScreen<ContainerBase<?>> {
	private MachineSoundButton soundButton;

	public GuiIC2(ContainerBase<?> menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title);
	}

	@Override
	protected void init() {
		super.init();
		// handleInventoryButtonClick sends the menu id and the button id to the server, which
		// passes them to the open menu's clickMenuButton.
		soundButton = addRenderableWidget(new MachineSoundButton(leftPos + imageWidth - 16, topPos + 6, menu.base,
				button -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, ContainerBase.MUTE_BUTTON)));
	}

	@Override
	protected void containerTick() {
		// Called on every container tick, so the button can follow the tile's mute state after the
		// server's change reaches the client.
		soundButton.updateState();
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		// Opaque light grey fill that covers the whole menu area.
		graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
	}
}
