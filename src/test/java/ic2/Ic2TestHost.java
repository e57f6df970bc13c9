/*
 * Sets up the test host once per class load. The static initializer marks Create and Curios
 * loaded, loads IC2, and registers test ores, ingots, a dust, a wrench and a stone block with the
 * tags that other mods would add. Tests then build a server whose recipe manager holds tin and
 * copper smelting recipes plus any extras, post server start when they need IC2's start-up work,
 * and use a player and a hit result placed around the fixed position.
 */
package ic2;

import ic2.core.IC2;
import ic2.core.Ic2Client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * Starts IC2 the way the example does, once for all tests, with Create and Curios present and the items that other
 * mods and data packs would bring.
 */
public final class Ic2TestHost {
	public static final BlockPos POS = new BlockPos(1, 1, 1);
	public static final Item TIN_ORE;
	public static final Item RAW_TIN;
	public static final Item TIN_INGOT;
	public static final Item COPPER_ORE;
	public static final Item COPPER_INGOT;
	public static final Item COPPER_DUST;
	public static final Item WRENCH;
	public static final Block STONE;

	static {
		// These flags are set before ModLoader.load, as in the example, so IC2 loads with both
		// mods present.
		ModList.get().setLoaded("create", true);
		ModList.get().setLoaded("curios", true);
		try {
			ModLoader.load(Dist.CLIENT, new EventBus(), IC2.class, Ic2Client.class);
		} catch (ReflectiveOperationException exception) {
			// A load failure becomes an initializer error, so tests that touch this class fail to
			// initialize it.
			throw new ExceptionInInitializerError(exception);
		}
		TIN_ORE = item("test:tin_ore", "c:ores");
		RAW_TIN = item("test:raw_tin");
		TIN_INGOT = item("test:tin_ingot", "c:ingots");
		// Copper ore has no tag; only its smelting recipe ties it to the copper ingot, which
		// carries a copper-specific tag, as does the copper dust.
		COPPER_ORE = item("test:copper_ore");
		COPPER_INGOT = item("test:copper_ingot", "c:ingots/copper");
		COPPER_DUST = item("test:copper_dust", "c:dusts/copper");
		WRENCH = item("create:wrench");
		// The id stone has no namespace, so it parses to minecraft:stone; tests use it as a plain
		// block that is not IC2's.
		STONE = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.parse("stone"), new Block(BlockBehaviour.Properties.of()));
	}

	private Ic2TestHost() {
	}

	private static Item item(String id, String... tags) {
		Item item = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(id), new Item(new Item.Properties()));
		for (String tag : tags) {
			BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, ResourceLocation.parse(tag)), item);
		}
		return item;
	}

	/** A server whose data packs smelt each test ore to its ingot, with the extra recipes, not yet started. */
	public static MinecraftServer server(RecipeHolder<?>... extra) {
		MinecraftServer server = new MinecraftServer();
		// Extras come first, then the three smelting recipes, and replaceRecipes installs the
		// whole list at once.
		List<RecipeHolder<?>> recipes = new ArrayList<>(List.of(extra));
		recipes.add(smelting(TIN_ORE, TIN_INGOT));
		recipes.add(smelting(RAW_TIN, TIN_INGOT));
		recipes.add(smelting(COPPER_ORE, COPPER_INGOT));
		server.getRecipeManager().replaceRecipes(recipes);
		return server;
	}

	/**
	 * Builds the same server but has already posted ServerStartingEvent, so IC2's start-up work
	 * has run.
	 */
	public static MinecraftServer startServer(RecipeHolder<?>... extra) {
		MinecraftServer server = server(extra);
		NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
		return server;
	}

	private static RecipeHolder<SmeltingRecipe> smelting(Item input, Item output) {
		ResourceLocation id = BuiltInRegistries.ITEM.getKey(input);
		// The id comes from the input's path: test:raw_tin gives test:smelting/raw_tin.
		return new RecipeHolder<>(ResourceLocation.fromNamespaceAndPath("test", "smelting/" + id.getPath()),
				new SmeltingRecipe("", CookingBookCategory.MISC, Ingredient.of(input), new ItemStack(output), 0.7F, 200));
	}

	/** A player standing next to POS. */
	public static Player player(Level level) {
		Player player = new Player(level);
		// Stands at (1.5, 1, 3): centred on POS in x, level with it, and two blocks away in z.
		player.setPos(POS.getX() + 0.5D, POS.getY(), POS.getZ() + 2.0D);
		return player;
	}

	public static BlockHitResult hit(Direction side) {
		// Hits the centre of POS on the given side, not from inside the block.
		return new BlockHitResult(Vec3.atCenterOf(POS), side, POS, false);
	}
}
