// The host's part, as NeoForge and a server would do it: loads IC2 with Create and Curios present, registers an ore
// and the ingot it smelts to (ids from the two arguments, or a default pair), starts the server and prints the
// recipes that IC2 generated for them.
import ic2.core.IC2;
import ic2.core.Ic2Client;
import ic2.core.recipe.v2.RecipeHolder;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public class Example {
	public static void main(String[] args) throws ReflectiveOperationException {
		ModList.get().setLoaded("create", true);
		ModList.get().setLoaded("curios", true);
		ModLoader.load(Dist.CLIENT, new EventBus(), IC2.class, Ic2Client.class);

		ResourceLocation oreId = ResourceLocation.parse(args.length == 2 ? args[0] : "example:tin_ore");
		ResourceLocation ingotId = ResourceLocation.parse(args.length == 2 ? args[1] : "example:tin_ingot");
		Item ore = Registry.register(BuiltInRegistries.ITEM, oreId, new Item(new Item.Properties()));
		Item ingot = Registry.register(BuiltInRegistries.ITEM, ingotId, new Item(new Item.Properties()));
		BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, ResourceLocation.parse("c:ores")), ore);
		BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, ResourceLocation.parse("c:ingots")), ingot);

		MinecraftServer server = new MinecraftServer();
		server.getRecipeManager().replaceRecipes(List.of(new net.minecraft.world.item.crafting.RecipeHolder<>(
				ResourceLocation.fromNamespaceAndPath(ingotId.getNamespace(), ingotId.getPath() + "_from_smelting"),
				new SmeltingRecipe("", CookingBookCategory.MISC, Ingredient.of(ore), new ItemStack(ingot), 0.7F, 200))));
		NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));

		for (net.minecraft.world.item.crafting.RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
			if (!holder.id().getPath().startsWith("auto_ore/")) {
				continue;
			}
			if (holder.value() instanceof RecipeHolder<?, ?> recipe) {
				System.out.println(holder.id() + ": " + recipe.recipe().getInput() + " -> " + recipe.recipe().getOutput());
			} else if (holder.value() instanceof AbstractCookingRecipe recipe) {
				System.out.println(holder.id() + ": " + recipe.getIngredients().get(0).getItems()[0] + " -> " + recipe.getResultItem(server.registryAccess()));
			}
		}
	}
}
