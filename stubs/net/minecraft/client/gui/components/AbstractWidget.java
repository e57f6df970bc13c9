// Stand-in for Minecraft 1.21.1's AbstractWidget: position, size, message and tooltip; nothing is rendered.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class AbstractWidget {
	private final int x;
	private final int y;
	private final Component message;
	private Tooltip tooltip;

	/**
	 * Width and height are dropped here, unlike Minecraft, whose widget keeps them for size and
	 * hit tests.
	 */
	public AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.message = message;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Tooltip getTooltip() {
		return tooltip;
	}

	public void setTooltip(Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

	protected MutableComponent createNarrationMessage() {
		return Component.literal(message.getString());
	}
}
