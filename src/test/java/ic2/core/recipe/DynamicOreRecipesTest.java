/*
 * Tests the macerator and cooking recipes that IC2 generates at server start from ore and ingot
 * tags and from smelting recipes. Tin, which has no dust item here, gets compat dust that records
 * its ingot, plus smelting and blasting recipes back to the ingot, while copper maps to its own
 * tagged dust. Explicit recipes must take precedence over generated ones, and each datapack sync
 * must leave exactly one generated set, even after IC2's recipes are stripped.
 */
package ic2.core.recipe;

import static ic2.Ic2TestHost.COPPER_DUST;
import static ic2.Ic2TestHost.COPPER_ORE;
import static ic2.Ic2TestHost.RAW_TIN;
import static ic2.Ic2TestHost.TIN_INGOT;
import static ic2.Ic2TestHost.TIN_ORE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ic2.Ic2TestHost;
import ic2.api.recipe.IMachineRecipeManager;
import ic2.api.recipe.IRecipeInput;
import ic2.api.recipe.MachineRecipeResult;
import ic2.api.recipe.Recipes;
import ic2.core.recipe.input.RecipeInputItemStack;
import ic2.core.ref.Ic2Items;
import ic2.core.ref.Ic2RecipeSerializers;
import ic2.core.ref.Ic2RecipeTypes;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.junit.jupiter.api.Test;

class DynamicOreRecipesTest {
	private static ItemStack macerate(Level level, Item input) {
		// Passing acceptTest as false checks the full input amount; when no recipe matches the
		// result is null and the helper returns EMPTY, otherwise it returns the first output
		// stack.
		MachineRecipeResult<IRecipeInput, Collection<ItemStack>, ItemStack> result = Recipes.macerator.get(level).apply(new ItemStack(input), false);
		return result == null ? ItemStack.EMPTY : result.recipe().getOutput().iterator().next();
	}

	@Test
	void serverStartGivesOresAndIngotsMaceratorRecipesAndGeneratedDustsACookingWayBack() {
		MinecraftServer server = Ic2TestHost.server();
		Level level = server.overworld();
		// The server is built but not yet started, so no generated recipe exists.
		assertTrue(macerate(level, TIN_ORE).isEmpty());

		NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
		ItemStack tinDust = macerate(level, TIN_ORE);
		assertTrue(tinDust.is(Ic2Items.COMPAT_DUST));
		assertEquals(2, tinDust.getCount());
		// The compat dust stores its ingot id in custom data under the key ingot.
		assertEquals("test:tin_ingot", tinDust.get(DataComponents.CUSTOM_DATA).copyTag().getString("ingot"));
		assertEquals(2, macerate(level, RAW_TIN).getCount());
		// Ore and raw tin each grind to two dust, and the ingot grinds to one.
		assertEquals(1, macerate(level, TIN_INGOT).getCount());
		// Copper ore has no tag, yet the expected dust is the one tagged c:dusts/copper, which the
		// ore reaches only through its smelting recipe to the ingot tagged c:ingots/copper.
		ItemStack copperDust = macerate(level, COPPER_ORE);
		assertTrue(copperDust.is(COPPER_DUST));
		assertEquals(2, copperDust.getCount());

		RecipeManager manager = server.getRecipeManager();
		for (RecipeType<? extends AbstractCookingRecipe> type : List.of(RecipeType.SMELTING, RecipeType.BLASTING)) {
			assertTrue(manager.getAllRecipesFor(type).stream().anyMatch(holder -> holder.value().getIngredients().get(0).test(tinDust)
					&& holder.value().getResultItem(server.registryAccess()).is(TIN_INGOT)));
		}
	}

	@Test
	void explicitRecipesStayAndEveryRefreshLeavesOneGeneratedSet() {
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath("test", "macerator/copper_ore");
		// The explicit recipe takes two copper ore and yields three copper dust.
		MinecraftServer server = Ic2TestHost.startServer(new RecipeHolder<>(id, new ic2.core.recipe.v2.RecipeHolder<>(
				new ic2.api.recipe.MachineRecipe<IRecipeInput, Collection<ItemStack>>(new RecipeInputItemStack(new ItemStack(COPPER_ORE, 2)),
						List.of(new ItemStack(COPPER_DUST, 3)), null), id, Ic2RecipeSerializers.MACERATOR, Ic2RecipeTypes.MACERATOR)));
		RecipeManager manager = server.getRecipeManager();
		IMachineRecipeManager<IRecipeInput, Collection<ItemStack>, ItemStack> macerator = Recipes.macerator.get(server.overworld());
		// One ore is below the recipe's two, so the full check finds nothing, while the accept
		// test on the next line ignores the amount.
		assertNull(macerator.apply(new ItemStack(COPPER_ORE), false));
		assertEquals(0, macerator.apply(new ItemStack(COPPER_ORE), true).adjustedInput().getCount());
		MachineRecipeResult<IRecipeInput, Collection<ItemStack>, ItemStack> result = macerator.apply(new ItemStack(COPPER_ORE, 3), false);
		// Three ore minus the two consumed leaves one as the adjusted input.
		assertEquals(1, result.adjustedInput().getCount());
		assertEquals(3, result.recipe().getOutput().iterator().next().getCount());
		// Generated ids take the form ic2:auto_ore/macerator/<namespace>/<path>; copper ore gets
		// none because the explicit recipe covers it, while tin still does.
		assertTrue(manager.byKey(ResourceLocation.parse("ic2:auto_ore/macerator/test/copper_ore")).isEmpty());
		assertTrue(manager.byKey(ResourceLocation.parse("ic2:auto_ore/macerator/test/tin_ore")).isPresent());

		List<ResourceLocation> ids = manager.getRecipes().stream().map(RecipeHolder::id).toList();
		// A sync while generated recipes are present must not add a second copy of them.
		NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
		assertEquals(ids, manager.getRecipes().stream().map(RecipeHolder::id).toList());
		// Removing every ic2 recipe and syncing again must rebuild the same id list, in the same
		// order.
		manager.replaceRecipes(manager.getRecipes().stream().filter(holder -> !holder.id().getNamespace().equals("ic2")).toList());
		NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
		assertEquals(ids, manager.getRecipes().stream().map(RecipeHolder::id).toList());

		List<ItemStack> variants = DynamicOreRecipes.dustVariants(manager);
		// Only tin needs a compat dust variant, since copper has its own dust.
		assertEquals(1, variants.size());
		assertEquals("test:tin_ingot", variants.get(0).get(DataComponents.CUSTOM_DATA).copyTag().getString("ingot"));
	}
}
