// Stand-in for Minecraft 1.21.1's GuiGraphics: nothing is rendered here.
package net.minecraft.client.gui;

public class GuiGraphics {
	/**
	 * Draws nothing here, unlike Minecraft.
	 */
	public void fill(int minX, int minY, int maxX, int maxY, int color) {
	}
}
