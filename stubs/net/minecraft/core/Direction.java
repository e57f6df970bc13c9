// Stand-in for Minecraft 1.21.1's Direction: only the members this project calls.
package net.minecraft.core;

import java.util.List;

public enum Direction {
	DOWN(Axis.Y), UP(Axis.Y), NORTH(Axis.Z), SOUTH(Axis.Z), WEST(Axis.X), EAST(Axis.X);

	private final Axis axis;

	Direction(Axis axis) {
		this.axis = axis;
	}

	public Axis getAxis() {
		return axis;
	}

	public String getName() {
		return name().toLowerCase();
	}

	public static Direction byName(String name) {
		for (Direction direction : values()) {
			if (direction.getName().equals(name)) return direction;
		}
		return null;
	}

	// a quarter turn clockwise around the axis, seen from its positive end; directions along the axis stay
	public Direction getClockWise(Axis axis) {
		List<Direction> cycle = switch (axis) {
			case X -> List.of(UP, NORTH, DOWN, SOUTH);
			case Y -> List.of(NORTH, EAST, SOUTH, WEST);
			case Z -> List.of(UP, EAST, DOWN, WEST);
		};
		int index = cycle.indexOf(this);
		return index < 0 ? this : cycle.get((index + 1) % 4);
	}

	public enum Axis {
		X, Y, Z;

		public boolean isHorizontal() {
			return this != Y;
		}
	}
}
