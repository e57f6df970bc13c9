// Stand-in for Minecraft 1.21.1's BlockPos: only the members this project calls.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
}
