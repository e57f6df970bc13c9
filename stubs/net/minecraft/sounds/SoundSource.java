// Stand-in for Minecraft 1.21.1's SoundSource: only the constants this project names.
package net.minecraft.sounds;

public enum SoundSource {
	BLOCKS
}
