/*
 * Game tests check the IC2 compatibility recipes and item tags for Create and its Propulsion
 * addon. Each test reads the level's recipe manager and uses `ModList` to decide which recipes
 * must or must not be loaded. It then builds `CraftingInput` grids or feeds stacks to IC2 machine
 * recipes and asserts on matching and assembled results. The tests share no state. Two small
 * helpers resolve item ids to stacks and build item tag keys, and each test ends with
 * `helper.succeed()` once all its assertions pass.
 */
package ic2.core.gametest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import ic2.api.recipe.IRecipeInput;
import ic2.api.recipe.MachineRecipeResult;
import ic2.api.recipe.Recipes;
import ic2.core.ref.Ic2Items;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Test methods are static and all use the `gametest/empty3x3x3` structure; with prefixing turned
 * off, that template path is used as written instead of being prefixed with the class name.
 */
@GameTestHolder("ic2_create_compat")
@PrefixGameTestTemplate(false)
public class CreateRecipeGameTests {

    /**
     * Parses each Propulsion plate recipe straight from its JSON file, not from the recipe
     * manager, so the pattern can be checked even when the addon, and therefore the recipe, is
     * absent.
     */
    @GameTest(template = "gametest/empty3x3x3")
    public static void propulsionRecipePatternsAcceptTaggedPlates(GameTestHelper helper) throws Exception {
        List<String> names = List.of(
                "coral_generator",
                "ion_thruster",
                "liquid_burner",
                "liquid_vector_thruster",
                "solid_burner",
                "solid_fuel_thruster",
                "stirling_engine",
                "thruster",
                "tilt_adapter",
                "wing"
        );
        for (String name : names) {
            String path = "createpropulsion_plate_compat/crafting/" + name;
            // This absence check runs for every name whether or not Create is loaded; only the
            // parsing below depends on Create.
            if (!ModList.get().isLoaded("createpropulsion")) {
                helper.assertTrue(helper.getLevel().getRecipeManager()
                        .byKey(ResourceLocation.fromNamespaceAndPath("ic2", path)).isEmpty(),
                        "Propulsion alternatives must not load without the addon");
            }
            // Without Create, only the absence check above runs for this name.
            if (!ModList.get().isLoaded("create")) {
                continue;
            }
            JsonObject data;
            // `getResourceAsStream` looks under `/data/ic2/recipe/` on the classpath, and
            // try-with-resources closes the reader once parsing ends.
            try (InputStreamReader reader = new InputStreamReader(
                    CreateRecipeGameTests.class.getResourceAsStream("/data/ic2/recipe/" + path + ".json"),
                    StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(reader).getAsJsonObject();
            }
            // Drops the load conditions so only the recipe body is parsed, whatever addons are
            // installed.
            data.remove("neoforge:conditions");
            // The result becomes stone because only matching is tested, and the Propulsion output
            // item may not be registered; a successful assemble then yields a non-empty stone
            // stack.
            data.getAsJsonObject("result").addProperty("id", "minecraft:stone");
            // `keys` is the same object held inside `data`, so the item swaps below also reach the
            // codec parse and the grid built from the pattern.
            JsonObject keys = data.getAsJsonObject("key");
            for (Map.Entry<String, JsonElement> entry : keys.entrySet()) {
                JsonObject ingredient = entry.getValue().getAsJsonObject();
                // Only unregistered item ingredients are replaced; tag ingredients stay as
                // written, because they are what the test exercises.
                if (ingredient.has("item")
                        && !BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(ingredient.get("item").getAsString()))) {
                    ingredient.addProperty("item", "minecraft:stone");
                }
            }
            // The registry-aware serialization context lets the codec resolve items and tags.
            // `getOrThrow` fails the test if parsing fails, and the cast expects a crafting
            // recipe.
            CraftingRecipe recipe = (CraftingRecipe) Recipe.CODEC.parse(
                    helper.getLevel().registryAccess().createSerializationContext(JsonOps.INSTANCE), data).getOrThrow();
            // Slots are filled row by row, left to right, and a space in the pattern becomes an
            // empty slot.
            ArrayList<ItemStack> slots = new ArrayList<>();
            JsonArray pattern = data.getAsJsonArray("pattern");
            for (JsonElement row : pattern) {
                for (char symbol : row.getAsString().toCharArray()) {
                    if (symbol == ' ') {
                        slots.add(ItemStack.EMPTY);
                        continue;
                    }
                    JsonObject ingredient = keys.getAsJsonObject(String.valueOf(symbol));
                    // A tag ingredient is turned into the IC2 plate for that material: for example
                    // `c:plates/copper` loses the `c:plates/` prefix, leaving `copper`, which
                    // gives `ic2:copper_plate`.
                    slots.add(ingredient.has("tag")
                            ? stack("ic2:" + ingredient.get("tag").getAsString()
                            .substring("c:plates/".length()) + "_plate")
                            : stack(ingredient.get("item").getAsString()));
                }
            }
            // Width comes from the first pattern row and height from the row count, so three rows
            // of three symbols give a 3×3 input.
            CraftingInput input = CraftingInput.of(pattern.get(0).getAsString().length(), pattern.size(), slots);
            helper.assertTrue(recipe.matches(input, helper.getLevel()),
                    "IC2 plates must match the Propulsion pattern: " + name);
            helper.assertTrue(!recipe.assemble(input, helper.getLevel().registryAccess()).isEmpty(),
                    "tagged recipe must assemble: " + name);
            // Copper-tagged slots are swapped for tin plates and every other slot is copied, which
            // leaves `slots` untouched.
            List<ItemStack> wrongMetal = slots.stream()
                    .map(s -> s.is(tag("c:plates/copper")) ? stack("ic2:tin_plate") : s.copy())
                    .toList();
            // The swap is tested only when a copper plate is present, and the recipe must then
            // reject the result, which proves the tag is specific to the metal.
            if (slots.stream().anyMatch(s -> s.is(tag("c:plates/copper")))) {
                helper.assertTrue(!recipe.matches(CraftingInput.of(input.width(), input.height(), wrongMetal),
                        helper.getLevel()), "tin must not replace copper in Propulsion recipes");
            }
        }
        helper.succeed();
    }

    /**
     * Every listed IC2 plate must carry its own material tag and the shared `c:plates` tag, but
     * not the dense tag; dense plates must carry the opposite set.
     */
    @GameTest(template = "gametest/empty3x3x3")
    public static void plateTagsKeepMaterialsAndDensePlatesSeparate(GameTestHelper helper) {
        for (String material : List.of(
                "bronze", "copper", "gold", "iron", "lapis", "lead",
                "obsidian", "steel", "tin", "carbon")) {
            ItemStack plate = stack("ic2:" + material + "_plate");
            helper.assertTrue(plate.is(tag("c:plates/" + material)), "plate must have its material tag: " + material);
            helper.assertTrue(plate.is(tag("c:plates")), "ordinary plate must have the aggregate tag");
            helper.assertTrue(!plate.is(tag("c:dense_plates")), "ordinary plate must not count as dense");

            // Carbon has no dense variant here, so `stack` would throw for
            // `ic2:dense_carbon_plate`.
            if (!material.equals("carbon")) {
                ItemStack dense = stack("ic2:dense_" + material + "_plate");
                helper.assertTrue(dense.is(tag("c:dense_plates/" + material))
                        && dense.is(tag("c:dense_plates")), "dense plate must have its own tags");
                helper.assertTrue(!dense.is(tag("c:plates/" + material)), "dense plate must not count as ordinary");
            }
        }
        // A cross-material check: a copper plate must not pass an iron plate tag.
        helper.assertTrue(!stack("ic2:copper_plate").is(tag("c:plates/iron")), "different metals must remain separate");
        helper.succeed();
    }

    /**
     * Checks that, in both directions, Create sheets and IC2 plates can stand in for each other in
     * recipes and are recycled the same way by the macerator.
     */
    @GameTest(template = "gametest/empty3x3x3")
    public static void createSheetsAndIc2PlatesWorkInBothMods(GameTestHelper helper) {
        // Without Create, the sheet items do not exist, so the test passes at once.
        if (!ModList.get().isLoaded("create")) {
            helper.succeed();
            return;
        }
        RecipeManager manager = helper.getLevel().getRecipeManager();
        // Each pair maps the IC2 material name to the path of its Create sheet; gold maps to
        // `golden_sheet` and obsidian to `sturdy_sheet`.
        for (String[] pair : List.of(
                new String[]{"iron", "iron_sheet"},
                new String[]{"copper", "copper_sheet"},
                new String[]{"gold", "golden_sheet"},
                new String[]{"obsidian", "sturdy_sheet"})) {
            ItemStack plate = stack("ic2:" + pair[0] + "_plate");
            ItemStack sheet = stack("create:" + pair[1]);
            helper.assertTrue(sheet.is(tag("c:plates/" + pair[0])),
                    "Create sheet must share the matching plate tag");

            // Counts the Create ingredients that accept the sheet, so a pass cannot come from a
            // loop that found nothing to check.
            int createMatches = 0;
            for (RecipeHolder<?> holder : manager.getRecipes()) {
                String namespace = holder.id().getNamespace();
                if (!namespace.equals("create") && !namespace.equals("ic2")) {
                    continue;
                }
                // Each ingredient is checked on its own: in a Create recipe, any ingredient that
                // takes the sheet must also take the plate, and in an IC2 recipe, any that takes
                // the plate must also take the sheet.
                for (Ingredient ingredient : holder.value().getIngredients()) {
                    if (namespace.equals("create") && ingredient.test(sheet)) {
                        helper.assertTrue(ingredient.test(plate), "IC2 plate must replace Create sheet in "
                                + holder.id());
                        createMatches++;
                    }
                    if (namespace.equals("ic2") && ingredient.test(plate)) {
                        helper.assertTrue(ingredient.test(sheet), "Create sheet must replace IC2 plate in "
                                + holder.id());
                    }
                }
            }
            helper.assertTrue(createMatches > 0, "must exercise Create recipes for " + pair[0]);

            // Plate and sheet go through the macerator with the same arguments; the null checks
            // below short-circuit before either result is dereferenced.
            MachineRecipeResult<IRecipeInput, Collection<ItemStack>, ItemStack> nativeResult =
                    Recipes.macerator.get(helper.getLevel()).apply(plate.copy(), true);
            MachineRecipeResult<IRecipeInput, Collection<ItemStack>, ItemStack> sheetResult =
                    Recipes.macerator.get(helper.getLevel()).apply(sheet.copy(), true);
            // Only the first output of each recipe is compared, using `ItemStack.matches`, which
            // compares item, count and components.
            helper.assertTrue(nativeResult != null && sheetResult != null
                            && ItemStack.matches(
                                    nativeResult.recipe().getOutput().iterator().next(),
                                    sheetResult.recipe().getOutput().iterator().next()),
                    "macerator must recycle matching Create sheets identically");
        }

        // A single row of plate, ingot, plate must resolve to some crafting recipe; `orElseThrow`
        // fails the test if none matches.
        CraftingInput pipeInput = CraftingInput.of(3, 1, List.of(
                stack("ic2:copper_plate"), new ItemStack(Items.COPPER_INGOT), stack("ic2:copper_plate")));
        RecipeHolder<CraftingRecipe> pipeRecipe =
                manager.getRecipeFor(RecipeType.CRAFTING, pipeInput, helper.getLevel()).orElseThrow();
        ItemStack pipes = pipeRecipe.value().assemble(pipeInput, helper.getLevel().registryAccess());
        helper.assertTrue(pipes.is(stack("create:fluid_pipe").getItem()) && pipes.getCount() == 4,
                "IC2 copper plates must craft four Create pipes");

        // The row-major 3×3 grid is: empty, sheet, sheet / sheet, sheet, sheet / power unit,
        // sheet, empty.
        CraftingInput chainsawInput = CraftingInput.of(3, 3, List.of(
                ItemStack.EMPTY, stack("create:iron_sheet"), stack("create:iron_sheet"),
                stack("create:iron_sheet"), stack("create:iron_sheet"), stack("create:iron_sheet"),
                stack("ic2:power_unit"), stack("create:iron_sheet"), ItemStack.EMPTY));
        RecipeHolder<CraftingRecipe> chainsawRecipe =
                manager.getRecipeFor(RecipeType.CRAFTING, chainsawInput, helper.getLevel()).orElseThrow();
        helper.assertTrue(chainsawRecipe.value().assemble(chainsawInput, helper.getLevel().registryAccess())
                .is(Ic2Items.CHAINSAW), "Create iron sheets must craft an IC2 chainsaw");
        helper.succeed();
    }

    /**
     * Throws on an unregistered id instead of letting the registry lookup fall back to its default
     * entry, so a missing compat item fails the test with its id. An id with no namespace parses
     * as `minecraft`.
     */
    private static ItemStack stack(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) {
            throw new IllegalArgumentException("Missing item " + id);
        }
        return new ItemStack(BuiltInRegistries.ITEM.get(key));
    }

    /**
     * Only builds the key; a tag with no entries just makes `ItemStack.is` return false.
     */
    private static TagKey<Item> tag(String id) {
        return TagKey.create(Registries.ITEM, ResourceLocation.parse(id));
    }

    /**
     * The rubber belt recipe must exist exactly when Create is loaded. With Create, six rubber or
     * six dried kelp must craft one belt in a 3×2 shape and still give rubber sheets in a 2×3
     * shape.
     */
    @GameTest(template = "gametest/empty3x3x3")
    public static void rubberBeltsAreConditionalAndKeepKelpRecipe(GameTestHelper helper) {
        var manager = helper.getLevel().getServer().getRecipeManager();
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("ic2", "create_belt_from_rubber");
        boolean createLoaded = ModList.get().isLoaded("create");
        // Comparing presence with `createLoaded` checks both directions: the recipe loads with
        // Create and stays absent without it.
        helper.assertTrue(manager.byKey(id).isPresent() == createLoaded,
                "rubber belt recipe must load exactly when Create is installed");

        if (createLoaded) {
            net.minecraft.world.item.Item belt = BuiltInRegistries.ITEM.get(
                    ResourceLocation.fromNamespaceAndPath("create", "belt_connector"));
            // With Create, the horizontal rubber sheet recipe must be gone, so the 3×2 shape
            // resolves to the belt.
            helper.assertTrue(manager.byKey(ResourceLocation.parse("ic2:shaped/rubber_sheet")).isEmpty(),
                    "the horizontal sheet recipe must be disabled with Create to avoid belt conflicts");

            for (Item material : List.of(Ic2Items.RUBBER, Items.DRIED_KELP)) {
                // A width of 3 and a height of 2 gives two rows of three.
                CraftingInput input = CraftingInput.of(3, 2, List.of(
                        new ItemStack(material), new ItemStack(material), new ItemStack(material),
                        new ItemStack(material), new ItemStack(material), new ItemStack(material)));
                Optional<RecipeHolder<CraftingRecipe>> recipe =
                        manager.getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel());
                helper.assertTrue(recipe.isPresent(), "six rubber or kelp must craft a belt");
                ItemStack result = recipe.orElseThrow().value().assemble(input, helper.getLevel().registryAccess());
                helper.assertTrue(result.is(belt) && result.getCount() == 1,
                        "six rubber or kelp must produce exactly one Create belt");

                // The same six items arranged as two columns of three must still give rubber sheets.
                CraftingInput sheetInput = CraftingInput.of(2, 3, input.items().stream().map(ItemStack::copy).toList());
                RecipeHolder<CraftingRecipe> sheetRecipe =
                        manager.getRecipeFor(RecipeType.CRAFTING, sheetInput, helper.getLevel()).orElseThrow();
                ItemStack sheets = sheetRecipe.value().assemble(sheetInput, helper.getLevel().registryAccess());
                // Six items in two columns must yield exactly three rubber sheets.
                helper.assertTrue(sheets.is(Ic2Items.RUBBER_SHEET) && sheets.getCount() == 3,
                        "six rubber or kelp in two columns must still craft three sheets");
            }
        }
        helper.succeed();
    }

    /**
     * Create's splashing processor is reached by reflection, and only after checking that Create
     * is loaded, so the test needs no compile-time link to Create.
     */
    @GameTest(template = "gametest/empty3x3x3")
    @SuppressWarnings("unchecked")
    public static void createWaterFanWashesIc2OresWithIdenticalByproducts(GameTestHelper helper) throws Exception {
        RecipeManager manager = helper.getLevel().getRecipeManager();
        boolean createLoaded = ModList.get().isLoaded("create");
        // `splashing` stays null without Create; every reflective call on it sits behind
        // `createLoaded`, because the loop continues before reaching them.
        Object splashing = createLoaded ? Class.forName(
                "com.simibubi.create.content.kinetics.fan.processing.AllFanProcessingTypes$SplashingType")
                .getConstructor().newInstance() : null;

        if (createLoaded) {
            // Relative position (1,1,1) is the centre of the 3×3×3 structure; `absolutePos`
            // converts it to world coordinates for `isValidAt`.
            BlockPos waterPos = new BlockPos(1, 1, 1);
            helper.setBlock(waterPos, Blocks.WATER);
            helper.assertTrue((Boolean) splashing.getClass().getMethod("isValidAt", Level.class, BlockPos.class)
                    .invoke(splashing, helper.getLevel(), helper.absolutePos(waterPos)),
                    "Create water fan processing must be valid in water");
        }

        for (String metal : List.of("copper", "gold", "iron", "lead", "silver", "tin", "uranium")) {
            // For example, tin gives `ic2:create_washing/crushed_tin_to_purified_tin`.
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("ic2",
                    "create_washing/crushed_" + metal + "_to_purified_" + metal);
            Optional<RecipeHolder<?>> holder = manager.byKey(id);
            helper.assertTrue(holder.isPresent() == createLoaded,
                    "washing recipe must only load with Create: " + metal);
            if (!createLoaded) {
                continue;
            }

            ItemStack input = new ItemStack(BuiltInRegistries.ITEM.get(
                    ResourceLocation.fromNamespaceAndPath("ic2", "crushed_" + metal)));
            // The IC2 ore washing recipe is the reference that Create's fan output must reproduce.
            MachineRecipeResult<IRecipeInput, Collection<ItemStack>, ItemStack> original =
                    Recipes.oreWashing.get(helper.getLevel()).apply(input, true);
            helper.assertTrue(original != null, "IC2 must have its original washing recipe");
            helper.assertTrue(holder.orElseThrow().value().getIngredients().get(0).test(input),
                    "Create recipe must accept the same crushed ore");

            // Every rollable output must have a chance of exactly 1.0, which makes the fan results
            // deterministic enough for the exact count checks below.
            List<?> rollable = (List<?>) holder.orElseThrow().value().getClass()
                    .getMethod("getRollableResults").invoke(holder.orElseThrow().value());
            for (Object output : rollable) {
                float chance = (Float) output.getClass().getMethod("getChance").invoke(output);
                helper.assertTrue(chance == 1.0F, "IC2 washing byproducts must be guaranteed");
            }

            helper.assertTrue((Boolean) splashing.getClass().getMethod("canProcess", ItemStack.class, Level.class)
                    .invoke(splashing, input, helper.getLevel()), "Create's actual fan processor must accept IC2 ore");

            // Processing 1 and then 3 crushed ores checks scaling. An IC2 output of 2 items must
            // total 6 for a stack of 3, and the stack count must equal the IC2 output count.
            for (int count : List.of(1, 3)) {
                List<ItemStack> results = (List<ItemStack>) splashing.getClass()
                        .getMethod("process", ItemStack.class, Level.class)
                        .invoke(splashing, input.copyWithCount(count), helper.getLevel());
                helper.assertTrue(results != null && results.size() == original.recipe().getOutput().size(),
                        "Create washing must keep every IC2 output");
                for (ItemStack expected : original.recipe().getOutput()) {
                    // Counts are summed over all result stacks with the same item and components,
                    // so the total holds however the stacks are split.
                    int actual = results.stream()
                            .filter(stack -> net.minecraft.world.item.ItemStack.isSameItemSameComponents(stack, expected))
                            .mapToInt(ItemStack::getCount)
                            .sum();
                    helper.assertTrue(actual == expected.getCount() * count,
                            "fan washing must preserve exact byproduct counts for " + metal);
                }
            }
        }
        helper.succeed();
    }
}
