/*
 * Sets up IC2 as a NeoForge mod. The constructor installs the global electric item manager, the
 * macerator recipe getter and the wheat crop. It then subscribes handlers for registration, the
 * key-state payload, server start, datapack sync, block right-clicks and block breaks. register
 * fills each registry as its event arrives and assigns the shared reference fields as it goes. The
 * block entity types it registers are the ones the blocks created in their constructors.
 */
package ic2.core;

import ic2.api.crops.Crops;
import ic2.api.item.ElectricItem;
import ic2.api.recipe.IMachineRecipeManager;
import ic2.api.recipe.IRecipeInput;
import ic2.api.recipe.MachineRecipe;
import ic2.api.recipe.MachineRecipeResult;
import ic2.api.recipe.Recipes;
import ic2.core.block.machine.tileentity.TileEntityMacerator;
import ic2.core.block.tileentity.Ic2TileEntityBlock;
import ic2.core.crop.CropWheat;
import ic2.core.crop.TileEntityCrop;
import ic2.core.item.ElectricItemManager;
import ic2.core.item.armor.ItemArmorEnergypack;
import ic2.core.recipe.DynamicOreRecipes;
import ic2.core.recipe.v2.RecipeManagerGetter;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;
import ic2.core.ref.Ic2RecipeSerializers;
import ic2.core.ref.Ic2RecipeTypes;
import ic2.core.ref.Ic2SoundEvents;
import ic2.core.util.Keyboard;
import ic2.integration.create.CreateWrenchIntegration;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

@Mod("ic2")
public class IC2 {
	public static final Keyboard keyboard = new Keyboard();

	public IC2(IEventBus modBus) {
		ElectricItem.manager = new ElectricItemManager();
		// createMaceratorRecipes is handed to the getter, which uses it to turn a RecipeManager
		// into the lookup that TileEntityMacerator calls.
		Recipes.macerator = new RecipeManagerGetter<>(IC2::createMaceratorRecipes);
		Crops.instance.registerCrop(new CropWheat());
		modBus.addListener(RegisterEvent.class, IC2::register);
		// The payload channel is versioned "1" and carries only a VarInt key bitmask. Each packet
		// updates the shared keyboard for the sending player, and Ic2Client sends one whenever the
		// Alt state changes.
		modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1").playToServer(Keyboard.KeyStatePayload.TYPE,
				ByteBufCodecs.VAR_INT.map(Keyboard.KeyStatePayload::new, Keyboard.KeyStatePayload::keyState),
				(payload, context) -> keyboard.processKeyUpdate(context.player(), payload.keyState())));
		// Recipe generation for ores runs on server start and again on datapack sync;
		// DynamicOreRecipes handles both.
		NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, DynamicOreRecipes::onServerStarting);
		NeoForge.EVENT_BUS.addListener(OnDatapackSyncEvent.class, DynamicOreRecipes::onDatapackSync);
		NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, IC2::onRightClickBlock);
		NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, IC2::onBlockBreak);
	}

	private static void register(RegisterEvent event) {
		event.register(Registries.SOUND_EVENT, helper -> {
			// Each sound is assigned to its Ic2SoundEvents field in the same expression that
			// registers it, so the field is set exactly when the registry receives it.
			helper.register(id("item.wrench.use"), Ic2SoundEvents.ITEM_WRENCH_USE = SoundEvent.createVariableRangeEvent(id("item.wrench.use")));
			helper.register(id("machine.macerator.operate"),
					Ic2SoundEvents.MACHINE_MACERATOR_OPERATE = SoundEvent.createVariableRangeEvent(id("machine.macerator.operate")));
		});
		event.register(Registries.BLOCK, helper -> {
			// Each Ic2TileEntityBlock creates its own BlockEntityType in its constructor, passing
			// in the tile constructor. That type is registered below.
			helper.register(id("macerator"), Ic2Blocks.MACERATOR = new Ic2TileEntityBlock(BlockBehaviour.Properties.of(), TileEntityMacerator::new));
			helper.register(id("crop_stick"), Ic2Blocks.CROP_STICK = new Ic2TileEntityBlock(BlockBehaviour.Properties.of(), TileEntityCrop::new));
		});
		event.register(Registries.ITEM, helper -> {
			// These block items read Ic2Blocks fields assigned during block registration, so they
			// depend on the block registry event firing before the item one.
			helper.register(id("macerator"), new BlockItem(Ic2Blocks.MACERATOR, new Item.Properties()));
			helper.register(id("crop_stick"), new BlockItem(Ic2Blocks.CROP_STICK, new Item.Properties()));
			// The arguments are capacity, tier and per-call transfer limit. For example, the
			// batpack holds 60,000 EU at tier 1 and moves at most 100 EU per charge or discharge
			// call.
			helper.register(id("batpack"), Ic2Items.BATPACK = new ItemArmorEnergypack(60_000, 1, 100));
			helper.register(id("advanced_batpack"), Ic2Items.ADVANCED_BATPACK = new ItemArmorEnergypack(600_000, 2, 512));
			helper.register(id("energy_pack"), Ic2Items.ENERGY_PACK = new ItemArmorEnergypack(2_000_000, 3, 2048));
			helper.register(id("lappack"), Ic2Items.LAPPACK = new ItemArmorEnergypack(10_000_000, 3, 2048));
			helper.register(id("compat_dust"), Ic2Items.COMPAT_DUST = new Item(new Item.Properties()));
		});
		event.register(Registries.BLOCK_ENTITY_TYPE, helper -> {
			// The types registered here are the ones stored in the blocks, so registration relies
			// on the blocks having been built in the block phase.
			helper.register(id("macerator"), Ic2Blocks.MACERATOR.blockEntityType);
			helper.register(id("crop_stick"), Ic2Blocks.CROP_STICK.blockEntityType);
		});
		event.register(Registries.MENU, helper -> helper.register(id("machine"), ContainerBase.TYPE));
		event.register(Registries.RECIPE_TYPE, helper -> helper.register(id("macerator"), Ic2RecipeTypes.MACERATOR = RecipeType.simple(id("macerator"))));
		event.register(Registries.RECIPE_SERIALIZER, helper -> helper.register(id("macerator"), Ic2RecipeSerializers.MACERATOR = new RecipeSerializer<>() {
		}));
	}

	private static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath("ic2", path);
	}

	/**
	 * The macerator recipes are copied into a list when the lookup is created. The returned lookup
	 * scans them in that order, and the first match wins. With acceptTest true, the count check is
	 * skipped so the input slot can accept a single item. Otherwise the stack must hold at least
	 * the recipe amount. The remaining input is a copy with that amount removed; for example, a
	 * stack of 5 and an amount of 2 leaves 3. If nothing matches, the lookup returns null.
	 */
	private static IMachineRecipeManager<IRecipeInput, Collection<ItemStack>, ItemStack> createMaceratorRecipes(RecipeManager manager) {
		List<MachineRecipe<IRecipeInput, Collection<ItemStack>>> recipes = manager.getAllRecipesFor(Ic2RecipeTypes.MACERATOR).stream()
				.map(holder -> holder.value().recipe()).toList();
		return (input, acceptTest) -> {
			for (MachineRecipe<IRecipeInput, Collection<ItemStack>> recipe : recipes) {
				int amount = recipe.getInput().getAmount();
				if (recipe.getInput().matches(input) && (acceptTest || input.getCount() >= amount)) {
					return new MachineRecipeResult<>(recipe, input.copyWithCount(input.getCount() - amount));
				}
			}
			return null;
		};
	}

	private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
		// Every right-click on a block is first offered to CreateWrenchIntegration. Any result
		// other than PASS cancels the event and reports that result, while PASS leaves normal
		// handling untouched.
		InteractionResult result = CreateWrenchIntegration.useOn(new UseOnContext(event.getEntity(), event.getHand(), event.getHitVec()));
		if (result != InteractionResult.PASS) {
			event.setCanceled(true);
			event.setCancellationResult(result);
		}
	}

	private static void onBlockBreak(BlockEvent.BreakEvent event) {
		Player player = event.getPlayer();
		// A break is cancelled only when the integration handles the main-hand item for this block
		// state and its beforeBlockBreak check returns false.
		if (CreateWrenchIntegration.handles(player.getMainHandItem(), event.getState())
				&& !CreateWrenchIntegration.beforeBlockBreak(event.getLevel(), player, event.getPos(), event.getState())) {
			event.setCanceled(true);
		}
	}
}
