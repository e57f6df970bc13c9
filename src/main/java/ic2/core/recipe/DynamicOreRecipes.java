/*
 * Builds macerator and dust-cooking recipes from the ore-to-ingot smelting and blasting recipes
 * that are loaded, both when the server starts and on datapack sync. refresh first removes recipes
 * it made earlier and collects the inputs of existing macerator recipes. For each ingot-producing
 * cooking recipe it then resolves a dust (a real dust item or a tagged compat dust) and adds
 * macerator and cooking recipes. Last, it swaps the manager's recipe list and invalidates the
 * getter cache. dustVariants reads the compat-dust variants back out of the smelting recipes.
 */
package ic2.core.recipe;

import ic2.api.recipe.IRecipeInput;
import ic2.api.recipe.MachineRecipe;
import ic2.core.recipe.input.RecipeInputItemStack;
import ic2.core.recipe.v2.RecipeManagerGetter;
import ic2.core.ref.Ic2Items;
import ic2.core.ref.Ic2RecipeSerializers;
import ic2.core.ref.Ic2RecipeTypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.CookingBookCategory;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.neoforged.neoforge.common.crafting.DataComponentIngredient;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

public final class DynamicOreRecipes {
    /**
     * Every generated id goes through autoId under ic2:auto_ore/. refresh depends on this prefix
     * to discard its old output, so an id built another way would be kept and duplicated on the
     * next refresh.
     */
    private static final String PREFIX = "auto_ore/";

    public static void onServerStarting(ServerStartingEvent event) {
        refresh(event.getServer().getRecipeManager(), event.getServer().registryAccess());
    }

    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Only a sync with no single target player rebuilds recipes, so a sync for one player
        // reuses what is already generated.
        if (event.getPlayer() == null) {
            MinecraftServer server = event.getPlayerList().getServer();
            refresh(server.getRecipeManager(), server.registryAccess());
        }
    }

    public static void refresh(RecipeManager manager, HolderLookup.Provider registries) {
        // drop previously generated recipes so every refresh starts from the loaded set
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (RecipeHolder<?> holder : manager.getRecipes()) {
            if (holder.id().getNamespace().equals("ic2") && holder.id().getPath().startsWith(PREFIX)) {
                continue;
            }
            recipes.add(holder);
        }

        // Any ore or ingot accepted by one of these inputs keeps its explicit macerator recipe and
        // gets no generated one.
        List<IRecipeInput> explicit = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == Ic2RecipeTypes.MACERATOR) {
                ic2.core.recipe.v2.RecipeHolder<IRecipeInput, Collection<ItemStack>> recipe =
                        (ic2.core.recipe.v2.RecipeHolder<IRecipeInput, Collection<ItemStack>>) holder.value();
                explicit.add(recipe.recipe().getInput());
            }
        }

        // dustCache also stores EMPTY results, so a failed search for an ingot runs once.
        // processed holds ore and ingot items that already have a generated macerator recipe.
        // dustSmelting holds ingots whose dust cooking recipes were already handled.
        Map<Item, ItemStack> dustCache = new HashMap<>();
        Set<Item> processed = new HashSet<>();
        Set<Item> dustSmelting = new HashSet<>();

        // Sorting by id makes the result repeatable: when two cooking recipes give the same ore,
        // the first id wins the macerator recipe.
        List<RecipeHolder<?>> cooking = recipes.stream().filter(h ->
                h.value().getType() == RecipeType.SMELTING || h.value().getType() == RecipeType.BLASTING)
                .sorted(Comparator.comparing(h -> h.id().toString())).toList();
        for (RecipeHolder<?> holder : cooking) {
            AbstractCookingRecipe recipe = (AbstractCookingRecipe) holder.value();
            ItemStack ingot = recipe.getResultItem(registries); if (!isIngot(ingot)) continue;
            ItemStack dust = dustCache.computeIfAbsent(ingot.getItem(), key -> findDust(ingot));
            boolean generated = dust.isEmpty();
            if (generated) dust = generatedDust(ingot);

            boolean used = false;
            // Only the first ingredient is read; each of its matching stacks is tried as an ore.
            for (ItemStack input : recipe.getIngredients().get(0).getItems()) {
                if (!isOre(input) || processed.contains(input.getItem()) || explicit.stream().anyMatch(in -> in.matches(input))) {
                    continue;
                }
                // Output is two dusts per ingot the cooking recipe yields. A recipe giving 1 ingot
                // makes 2 dust, and one giving 3 ingots makes 6.
                addMacerator(recipes, input, dust.copyWithCount(2 * ingot.getCount()));
                processed.add(input.getItem());
                used = true;
            }
            // The add fails for a second recipe with the same ingot, such as the blasting twin of
            // a smelting recipe, so dust cooking is handled once per ingot.
            if (used && dustSmelting.add(ingot.getItem())) {
                // A generated compat dust is matched by its custom data, so each ingot's compat
                // dust cooks only to that ingot and not to another ingot's dust.
                Ingredient ingredient = generated ? DataComponentIngredient.of(false, DataComponents.CUSTOM_DATA,
                        dust.get(DataComponents.CUSTOM_DATA), Ic2Items.COMPAT_DUST) : Ingredient.of(dust);
                ItemStack output = ingot.copyWithCount(1); ResourceLocation id = BuiltInRegistries.ITEM.getKey(ingot.getItem());
                // This is an effectively final copy of dust for use inside the lambda below.
                ItemStack selectedDust = dust;
                for (RecipeType<? extends AbstractCookingRecipe> type :
                        List.of(RecipeType.SMELTING, RecipeType.BLASTING)) {
                    // An existing recipe of this type that already takes the dust blocks
                    // generation. recipes includes entries added in this run.
                    boolean exists = recipes.stream().anyMatch(h -> h.value().getType() == type
                            && h.value() instanceof AbstractCookingRecipe existing
                            && existing.getIngredients().get(0).test(selectedDust));
                    if (exists) continue;
                    AbstractCookingRecipe created = type == RecipeType.SMELTING
                            ? new SmeltingRecipe("ic2_auto_dust", CookingBookCategory.MISC, ingredient, output, 0f, 200)
                            : new BlastingRecipe("ic2_auto_dust", CookingBookCategory.MISC, ingredient, output, 0f, 100);
                    // For minecraft:iron_ingot this gives ids such as
                    // ic2:auto_ore/smelting/minecraft/iron_ingot.
                    recipes.add(new RecipeHolder(autoId((type == RecipeType.SMELTING ? "smelting/" : "blasting/") + id.getNamespace() + "/" + id.getPath()), created));
                }
            }
            // Adding the ingot to processed keeps the ingot-to-dust recipe to one, and it is
            // skipped if an explicit macerator recipe already takes the ingot.
            if (used && processed.add(ingot.getItem()) && explicit.stream().noneMatch(in -> in.matches(ingot))) {
                addMacerator(recipes, ingot.copyWithCount(1), dust.copyWithCount(1));
            }
        }
        // The getter cache is cleared after the swap, so later lookups see the new list.
        manager.replaceRecipes(recipes);
        RecipeManagerGetter.invalidate(manager);
    }

    /**
     * The custom data stores the ingot's registry id under "ingot". dustVariants and the cooking
     * ingredient above both rely on that key.
     */
    public static ItemStack generatedDust(ItemStack ingot) {
        ItemStack dust = new ItemStack(Ic2Items.COMPAT_DUST); CompoundTag tag = new CompoundTag();
        tag.putString("ingot", BuiltInRegistries.ITEM.getKey(ingot.getItem()).toString());
        dust.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        dust.set(DataComponents.CUSTOM_NAME, Component.translatable("item.ic2.compat_dust.named", ingot.getHoverName()));
        return dust;
    }

    /**
     * Returns one dust per distinct ingot id, in id order because of the TreeMap. A null manager
     * gives an empty list.
     */
    public static List<ItemStack> dustVariants(RecipeManager manager) {
        if (manager == null) return List.of();
        Map<String, ItemStack> variants = new TreeMap<>();
        for (RecipeHolder<SmeltingRecipe> holder : manager.getAllRecipesFor(RecipeType.SMELTING)) {
            for (ItemStack stack : holder.value().getIngredients().get(0).getItems()) {
                if (!stack.is(Ic2Items.COMPAT_DUST)) continue;
                CustomData data = stack.get(DataComponents.CUSTOM_DATA); if (data == null) continue;
                String key = data.copyTag().getString("ingot"); ResourceLocation ingotId = ResourceLocation.tryParse(key);
                // Keys that cannot be parsed or that name no registered item are skipped.
                if (ingotId != null && BuiltInRegistries.ITEM.containsKey(ingotId)) {
                    variants.put(key, generatedDust(new ItemStack(BuiltInRegistries.ITEM.get(ingotId))));
                }
            }
        }
        return List.copyOf(variants.values());
    }

    /**
     * The recipe id comes from the input item, so one input item yields one macerator id. The
     * input is stored with a count of 1.
     */
    private static void addMacerator(List<RecipeHolder<?>> recipes, ItemStack input, ItemStack output) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(input.getItem());
        ResourceLocation name = autoId("macerator/" + id.getNamespace() + "/" + id.getPath());
        ic2.core.recipe.v2.RecipeHolder<IRecipeInput, Collection<ItemStack>> value = new ic2.core.recipe.v2.RecipeHolder<>(
                new MachineRecipe<>(new RecipeInputItemStack(input.copyWithCount(1)), List.of(output), null),
                name, Ic2RecipeSerializers.MACERATOR, Ic2RecipeTypes.MACERATOR);
        recipes.add(new RecipeHolder(name, value));
    }

    private static ResourceLocation autoId(String path) { return ResourceLocation.fromNamespaceAndPath("ic2", PREFIX + path); }

    /**
     * Accepts a c:ingots or c:ingots/... tag, or a path such as tin_ingot or ingot_tin.
     */
    private static boolean isIngot(ItemStack stack) { if (stack.isEmpty()) return false; String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath(); return hasTag(stack, "ingots") || path.endsWith("_ingot") || path.startsWith("ingot_"); }
    /**
     * Because && binds tighter than ||, the _block exclusion applies only to the raw_ path test. A
     * tagged ore or an _ore item passes regardless.
     */
    private static boolean isOre(ItemStack stack) { if (stack.isEmpty()) return false; String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath(); return hasTag(stack, "ores") || hasTag(stack, "raw_materials") || path.endsWith("_ore") || path.startsWith("ore_") || path.startsWith("raw_") && !path.endsWith("_block"); }
    /**
     * Matches c:family exactly or any child tag such as c:ores/iron.
     */
    private static boolean hasTag(ItemStack stack, String family) { return stack.getTags().anyMatch(t -> t.location().getNamespace().equals("c") && (t.location().getPath().equals(family) || t.location().getPath().startsWith(family + "/"))); }

    // picks a dust item matching the ingot's material, preferring the ingot's own namespace
    private static ItemStack findDust(ItemStack ingot) {
        // The TreeSet keeps materials unique. For example, tag c:ingots/tin becomes "tin" through
        // substring(7), and the path tin_ingot also gives "tin" after its 6-character suffix is
        // cut.
        Set<String> materials = new TreeSet<>();
        ingot.getTags().filter(t -> t.location().getNamespace().equals("c") && t.location().getPath().startsWith("ingots/"))
                .forEach(t -> materials.add(t.location().getPath().substring(7)));
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(ingot.getItem()); String path = id.getPath();
        if (path.endsWith("_ingot")) materials.add(path.substring(0, path.length() - 6));
        if (path.startsWith("ingot_")) materials.add(path.substring(6));
        // A candidate qualifies if it has a c:dusts/<material> tag, or if it is in the ingot's
        // namespace and named <material>_dust or dust_<material>. Items in the ingot's namespace
        // sort first, then by full id. With no match the result is EMPTY, and refresh then uses a
        // compat dust.
        return BuiltInRegistries.ITEM.stream().filter(i -> i != Ic2Items.COMPAT_DUST).filter(i -> {
            ItemStack candidate = new ItemStack(i); ResourceLocation candidateId = BuiltInRegistries.ITEM.getKey(i);
            return candidate.getTags().anyMatch(t -> t.location().getNamespace().equals("c") && materials.contains(t.location().getPath().replaceFirst("^dusts/", "")) && t.location().getPath().startsWith("dusts/"))
                    || candidateId.getNamespace().equals(id.getNamespace()) && materials.stream().anyMatch(m -> candidateId.getPath().equals(m + "_dust") || candidateId.getPath().equals("dust_" + m));
        }).sorted(Comparator.<Item>comparingInt(i -> BuiltInRegistries.ITEM.getKey(i).getNamespace().equals(id.getNamespace()) ? 0 : 1)
                .thenComparing(i -> BuiltInRegistries.ITEM.getKey(i).toString())).findFirst().map(ItemStack::new).orElse(ItemStack.EMPTY);
    }
}
