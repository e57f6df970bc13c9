/*
 * Game test that rebuilds each listed IC2 recipe's crafting grid from its own JSON on the
 * classpath and checks that the ic2:rubber_materials tag accepts rubber, dried kelp and a mix of
 * both, but not raw kelp. For each path, the JSON supplies the grid layout and ingredients, and
 * the server's RecipeManager supplies the loaded recipe. Four grids are built per recipe, one for
 * each substitution mode. The output from the rubber grid is the reference that the dried-kelp and
 * mixed grids must reproduce exactly.
 */
package ic2.core.gametest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ic2.core.ref.Ic2Items;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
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
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ic2")
@PrefixGameTestTemplate(false)
public class KelpRubberGameTests {
    /**
     * Recipe ids in the ic2 namespace; each is also the resource path of the JSON read below, so
     * every name here must exist both as a loaded recipe and as a file.
     */
    private static final List<String> RECIPES = List.of(
            "shaped/batbox_chargepad",
            "shaped/cesu_chargepad",
            "shaped/hazmat_chestplate",
            "shaped/hazmat_helmet",
            "shaped/hazmat_leggings",
            "shaped/heat_conductor",
            "shaped/mfe_chargepad",
            "shaped/mfsu_chargepad",
            "shaped/night_vision_goggles",
            "shaped/rubber_boat",
            "shaped/rubber_boots",
            "shaped/rubber_sheet",
            "shaped/weeding_trowel",
            "shapeless/double_insulated_gold_cable",
            "shapeless/double_insulated_gold_cable_2",
            "shapeless/double_insulated_iron_cable",
            "shapeless/double_insulated_iron_cable_2",
            "shapeless/insulated_copper_cable",
            "shapeless/insulated_gold_cable",
            "shapeless/insulated_iron_cable",
            "shapeless/insulated_tin_cable",
            "shapeless/rubber_boat",
            "shapeless/triple_insulated_iron_cable",
            "shapeless/triple_insulated_iron_cable_2",
            "shapeless/triple_insulated_iron_cable_3"
    );

    @GameTest(template = "gametest/empty3x3x3")
    public static void everyRubberRecipeAcceptsCookedKelpAndMixedIngredients(GameTestHelper helper) throws Exception {
        var recipeManager = helper.getLevel().getServer().getRecipeManager();

        for (var path : RECIPES) {
            JsonObject json;
            // The source JSON is read, rather than the parsed recipe, to learn which slots use the
            // rubber tag; a missing file yields a null stream, and the reader constructor then
            // throws.
            try (var reader = new InputStreamReader(
                    KelpRubberGameTests.class.getResourceAsStream("/data/ic2/recipe/" + path + ".json"),
                    StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }

            // orElseThrow fails the test if the id was not loaded; the cast expects every listed
            // recipe to be a crafting recipe.
            var recipe = (CraftingRecipe) recipeManager
                    .byKey(ResourceLocation.fromNamespaceAndPath("ic2", path)).orElseThrow().value();
            // Reset for each recipe; filled at mode 0 and compared against in modes 1 and 2.
            var expected = ItemStack.EMPTY;
            // modes: 0 = rubber, 1 = dried kelp, 2 = alternating mix, 3 = raw kelp (must be rejected)
            for (int mode = 0; mode < 4; mode++) {
                List<JsonElement> ingredients = new ArrayList<>();
                int width;
                int height;
                if (json.has("pattern")) {
                    var pattern = json.getAsJsonArray("pattern");
                    // Shaped layout: width comes from the first row's length and height from the
                    // row count; each character maps to its key entry, and a space becomes an
                    // empty slot.
                    width = pattern.get(0).getAsString().length();
                    height = pattern.size();
                    var key = json.getAsJsonObject("key");
                    for (var row : pattern) {
                        for (var symbol : row.getAsString().toCharArray()) {
                            ingredients.add(symbol == ' ' ? null : key.get(String.valueOf(symbol)));
                        }
                    }
                } else {
                    json.getAsJsonArray("ingredients").forEach(ingredients::add);
                    width = 3;
                    // Shapeless ingredients are packed into rows of three and padded; for example,
                    // 4 ingredients give height (4+2)/3 = 2 with two trailing empty slots.
                    height = (ingredients.size() + 2) / 3;
                    while (ingredients.size() < width * height) {
                        ingredients.add(null);
                    }
                }

                List<ItemStack> stacks = new ArrayList<>();
                // Counts only rubber-tag slots and restarts with each mode, so mode 2 puts dried
                // kelp in the first, third and later odd rubber slots and rubber in the others; a
                // recipe with a single rubber slot gets dried kelp there, just as in mode 1.
                int slot = 0;
                for (var rawIngredient : ingredients) {
                    if (rawIngredient == null) {
                        stacks.add(ItemStack.EMPTY);
                        continue;
                    }
                    var ingredient = rawIngredient.getAsJsonObject();
                    if (ingredient.has("tag") && ingredient.get("tag").getAsString().equals("ic2:rubber_materials")) {
                        var item = switch (mode) {
                            case 0 -> Ic2Items.RUBBER;
                            case 1 -> Items.DRIED_KELP;
                            case 2 -> slot++ % 2 == 0 ? Items.DRIED_KELP : Ic2Items.RUBBER;
                            default -> Items.KELP;
                        };
                        stacks.add(new ItemStack(item));
                    } else if (ingredient.has("item")) {
                        stacks.add(new ItemStack(BuiltInRegistries.ITEM.get(
                                ResourceLocation.parse(ingredient.get("item").getAsString()))));
                    } else {
                        // Any other tag is filled with the first item the registry lists for it;
                        // orElseThrow fails the test if the tag is unbound.
                        var tag = TagKey.create(Registries.ITEM, ResourceLocation.parse(ingredient.get("tag").getAsString()));
                        stacks.add(new ItemStack(BuiltInRegistries.ITEM.getTag(tag).orElseThrow().iterator()
                                .next().value()));
                    }
                }

                var input = CraftingInput.of(width, height, stacks);
                // Raw kelp must not match, and no output is assembled for this mode.
                if (mode == 3) {
                    helper.assertTrue(!recipe.matches(input, helper.getLevel()),
                            path + " must reject raw kelp");
                    continue;
                }

                helper.assertTrue(recipe.matches(input, helper.getLevel()), path + " must accept substitute mode " + mode);
                var result = recipe.assemble(input, helper.getLevel().registryAccess());
                helper.assertTrue(!result.isEmpty(), path + " must produce a result");
                if (mode == 0) {
                    expected = result.copy();
                } else {
                    // Compares item, components and count against the rubber-made output, so a
                    // substitute cannot change the product.
                    helper.assertTrue(ItemStack.isSameItemSameComponents(expected, result)
                            && expected.getCount() == result.getCount(), path + " must keep the same output");
                }
            }
        }
        helper.succeed();
    }
}
