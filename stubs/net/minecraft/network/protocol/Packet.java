// Stand-in for Minecraft 1.21.1's Packet: only the type this project names.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
