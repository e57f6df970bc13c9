// Stand-in for Minecraft 1.21.1's Screen: its widgets and the keyboard's Alt state.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
	private static boolean altDown;
	private final List<AbstractWidget> children = new ArrayList<>();
	protected Minecraft minecraft;
	public int width;
	public int height;

	/**
	 * The title is dropped here, unlike Minecraft's Screen, which keeps it for getTitle and
	 * narration.
	 */
	protected Screen(Component title) {
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.width = width;
		this.height = height;
		children.clear();
		init();
	}

	protected void init() {
	}

	public void tick() {
	}

	public List<AbstractWidget> children() {
		return children;
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		children.add(widget);
		return widget;
	}

	public static boolean hasAltDown() {
		return altDown;
	}

	// stand-in only: the host's keyboard
	public static void setAltDown(boolean down) {
		altDown = down;
	}
}
