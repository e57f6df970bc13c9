// Stand-in for Minecraft 1.21.1's RegistryFriendlyByteBuf: only the type this project names.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
