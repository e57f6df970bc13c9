// Stand-in for Minecraft 1.21.1's ClientGamePacketListener: only the type this project names.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
