// Stand-in for Minecraft 1.21.1's Entity: its level, position and sneaking; no movement.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
	private final Level level;
	private Vec3 position = new Vec3(0, 0, 0);
	private boolean shiftKeyDown;

	public Entity(Level level) {
		this.level = level;
	}

	public Level level() {
		return level;
	}

	/**
	 * Stores the position only; Minecraft's setPos also moves the bounding box.
	 */
	public void setPos(double x, double y, double z) {
		position = new Vec3(x, y, z);
	}

	public double distanceToSqr(Vec3 vec) {
		return position.distanceToSqr(vec);
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public void setShiftKeyDown(boolean keyDown) {
		shiftKeyDown = keyDown;
	}
}
