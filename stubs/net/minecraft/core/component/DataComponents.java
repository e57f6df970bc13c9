// Stand-in for Minecraft 1.21.1's DataComponents: the component types this project uses.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
	public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>();
	public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();
}
