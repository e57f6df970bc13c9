// Stand-in for Minecraft 1.21.1's Player: abilities, inventory and the open menu.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
	private final Abilities abilities = new Abilities();
	private final Inventory inventory = new Inventory(this);
	public AbstractContainerMenu containerMenu;
	private int containerCounter;

	public Player(Level level) {
		super(level);
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public boolean mayBuild() {
		return abilities.mayBuild;
	}

	public Inventory getInventory() {
		return inventory;
	}

	// NeoForge's openMenu with extra data; the local player's client then opens its screen, as the open-screen packet would make it
	public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
		containerMenu = provider.createMenu(++containerCounter, inventory, this);
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == this) {
			RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf();
			extraDataWriter.accept(extraData);
			MenuScreens.create(containerMenu.getType(), minecraft, containerMenu.containerId, provider.getDisplayName(), extraData);
		}
		return OptionalInt.of(containerMenu.containerId);
	}
}
