/*
 * Game tests that compare IC2 crafting recipes with Create's mechanical crafter, passing straight
 * away when the create mod is not loaded. For each shaped AdvRecipe or shapeless
 * AdvShapelessRecipe, a grid holding one representative stack per ingredient is built. The vanilla
 * crafting lookup gives the expected result, and Create's grid handler is called by reflection on
 * the same grid. The second test drives a real mechanical crafter block entity through one
 * assembling tick with injected state. Create types are reached only through Class.forName and
 * reflection, so the shared helpers build Create's grouped-items object and read its grid back.
 */
package ic2.core.gametest;

import ic2.api.item.ElectricItem;
import ic2.api.recipe.IRecipeInput;
import ic2.core.recipe.AdvRecipe;
import ic2.core.recipe.AdvShapelessRecipe;
import ic2.core.ref.Ic2Items;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

import org.apache.commons.lang3.tuple.Pair;

@GameTestHolder("ic2_create_compat")
@PrefixGameTestTemplate(false)
public class MechanicalCrafterGameTests {
    @GameTest(template = "gametest/empty3x3x3")
    public static void allAvailableIc2CraftingRecipesMatchCreateGrid(GameTestHelper helper) throws Exception {
        // Create is an optional dependency; without it the compatibility tests succeed at once
        // instead of failing on missing classes.
        if (!ModList.get().isLoaded("create")) {
            helper.succeed();
            return;
        }
        int checked = 0;
        RecipeManager manager = helper.getLevel().getRecipeManager();
        for (RecipeHolder<?> holder : manager.getRecipes()) {
            if (!holder.id().getNamespace().equals("ic2")) {
                continue;
            }
            ArrayList<ItemStack> items = new ArrayList<>();
            int width;
            int height;
            // Shaped recipes store only the filled cells in input, in row-major order, so request
            // advances only when a mask bit is set.
            if (holder.value() instanceof AdvRecipe recipe) {
                width = recipe.inputWidth;
                height = recipe.inputHeight;
                int request = 0;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        // The mask always uses a 3-wide layout with the top-left cell at bit 8.
                        // For x=1, y=1 the index is 8-(1+3)=4, so that cell is tested with 1<<4;
                        // unset cells become ItemStack.EMPTY. Only masks[0] is consulted.
                        items.add((recipe.masks[0] & (1 << (8 - (x + y * 3)))) != 0
                                ? example(recipe.input[request++]) : ItemStack.EMPTY);
                    }
                }
            } else if (holder.value() instanceof AdvShapelessRecipe shapelessRecipe) {
                // Shapeless inputs are laid out at most three per row: 4 ingredients give width 3
                // and height (4+3-1)/3 = 2, and the loop below pads with 2 empty stacks to fill
                // the 3x2 grid.
                width = Math.min(3, shapelessRecipe.input.length);
                height = (shapelessRecipe.input.length + width - 1) / width;
                for (IRecipeInput input : shapelessRecipe.input) {
                    items.add(example(input));
                }
                while (items.size() < width * height) {
                    items.add(ItemStack.EMPTY);
                }
            } else {
                continue;
            }
            // example returns null when an ingredient has no usable stack; such recipes are
            // skipped rather than counted.
            if (items.stream().anyMatch(s -> s == null)) {
                continue;
            }

            CraftingInput input = CraftingInput.of(width, height, items);
            // The vanilla recipe lookup decides the expected output, so the same grid must resolve
            // to some crafting recipe before Create is compared with it.
            Optional<RecipeHolder<CraftingRecipe>> table = manager.getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel());
            helper.assertTrue(table.isPresent(),
                    "representative crafting inputs must resolve: " + holder.id());
            ItemStack expected = table.get().value().assemble(input, helper.getLevel().registryAccess());

            // Create's handler is a static method invoked by name with the grouped-items object;
            // its result must match the table output in both item and components.
            Object grouped = grouped(width, height, items);
            Class<?> handler = Class.forName("com.simibubi.create.content.kinetics.crafter.RecipeGridHandler");
            ItemStack actual = (ItemStack) handler.getMethod("tryToApplyRecipe", Level.class, grouped.getClass())
                    .invoke(null, helper.getLevel(), grouped);
            helper.assertTrue(actual != null && ItemStack.matches(actual, expected),
                    "Create must match crafting-table output and components: " + holder.id());
            checked++;
        }
        // The count threshold makes sure that skipped recipes have not silently shrunk the audit.
        helper.assertTrue(checked > 200,
                "must audit the complete available IC2 static crafting catalogue; checked " + checked);
        helper.succeed();
    }

    @GameTest(template = "gametest/empty3x3x3")
    public static void actualCrafterBuildsMachinesAndComponents(GameTestHelper helper) throws Exception {
        if (!ModList.get().isLoaded("create")) {
            helper.succeed();
            return;
        }
        for (String name : List.of(
                "machine", "advanced_machine", "circuit", "advanced_circuit", "macerator",
                "metal_former", "electric_furnace", "generator_from_furnace", "power_unit",
                "charging_re_battery"
        )) {
            RecipeHolder<?> holder = helper.getLevel().getRecipeManager()
                    .byKey(ResourceLocation.fromNamespaceAndPath("ic2", "shaped/" + name))
                    .orElseThrow();
            AdvRecipe recipe = (AdvRecipe) holder.value();
            ArrayList<ItemStack> items = new ArrayList<>();
            int request = 0;
            for (int y = 0; y < recipe.inputHeight; y++) {
                for (int x = 0; x < recipe.inputWidth; x++) {
                    items.add((recipe.masks[0] & (1 << (8 - (x + y * 3)))) != 0
                            ? example(recipe.input[request++]) : ItemStack.EMPTY);
                }
            }
            helper.assertTrue(items.stream().noneMatch(s -> s == null), "required ingredients: " + name);
            // The charging recipe takes charged batteries. Each RE battery in the grid gets 1000
            // EU at the maximum tier, ignoring the transfer limit and not simulated. The 4000 EU
            // check on the output below depends on this step.
            if (name.equals("charging_re_battery")) {
                for (ItemStack stack : items) {
                    if (stack.is(Ic2Items.RE_BATTERY)) {
                        ElectricItem.manager.charge(stack, 1000.0D, Integer.MAX_VALUE, true, false);
                    }
                }
            }
            CraftingInput input = CraftingInput.of(recipe.inputWidth, recipe.inputHeight, items);
            // The recipe's own assemble produces the expected stack directly, without a recipe
            // lookup.
            ItemStack expected = recipe.assemble(input, helper.getLevel().registryAccess());
            helper.assertTrue(!expected.isEmpty(), "table recipe must match: " + name);
            if (name.equals("charging_re_battery")) {
                helper.assertTrue(ElectricItem.manager.getCharge(expected) == 4000.0D,
                        "charged battery components must retain their combined EU");
            }

            checkActualTick(helper, recipe.inputWidth, recipe.inputHeight, items, expected);
        }
        helper.succeed();
    }

    /**
     * Picks the first listed stack that is non-empty and that the ingredient itself accepts,
     * copied at count 1; null means no candidate passed.
     */
    private static ItemStack example(IRecipeInput input) {
        return input.getInputs().stream()
                .filter(s -> !s.isEmpty() && input.matches(s))
                .findFirst()
                .map(s -> s.copyWithCount(1))
                .orElse(null);
    }

    /**
     * Builds Create's grouped-items object from a row-major list. Cell (x, y) is keyed as (x, -y),
     * so row 1 is stored at -1, and each stack is copied so the caller's list is not shared.
     * calcStats is called after the grid field is set, so whatever it derives comes from these
     * stacks.
     */
    private static Object grouped(int width, int height, List<ItemStack> items) throws Exception {
        Class<?> type = Class.forName("com.simibubi.create.content.kinetics.crafter.RecipeGridHandler$GroupedItems");
        Object grouped = type.getConstructor().newInstance();
        Field field = type.getDeclaredField("grid");
        field.setAccessible(true);
        HashMap<Pair<Integer, Integer>, ItemStack> grid = new HashMap<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                grid.put(Pair.of(x, -y), items.get(x + y * width).copy());
            }
        }
        field.set(grouped, grid);
        type.getMethod("calcStats").invoke(grouped);
        return grouped;
    }

    private static void checkActualTick(
            GameTestHelper helper, int width, int height, List<ItemStack> items, ItemStack expected
    ) throws Exception {
        BlockPos pos = new BlockPos(1, 1, 1);
        // Places a real mechanical crafter at the test position, replacing the block from the
        // previous iteration.
        helper.setBlock(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.parse("create:mechanical_crafter")));
        BlockEntity crafter = helper.getBlockEntity(pos);
        Class<? extends BlockEntity> type = crafter.getClass();

        Object grouped = grouped(width, height, items);
        // Private fields are forced into an assembling state: the grid is injected, the phase is
        // set to ASSEMBLING and countDown to -1, so the single tick below works on these stacks.
        Field field = type.getDeclaredField("groupedItems");
        field.setAccessible(true);
        field.set(crafter, grouped);

        Class<?> phaseType = Class.forName("com.simibubi.create.content.kinetics.crafter.MechanicalCrafterBlockEntity$Phase");
        Field phase = type.getDeclaredField("phase");
        phase.setAccessible(true);
        phase.set(crafter, Enum.valueOf((Class<Enum>) phaseType, "ASSEMBLING"));
        Field countDown = type.getDeclaredField("countDown");
        countDown.setAccessible(true);
        countDown.setInt(crafter, -1);

        type.getMethod("tick").invoke(crafter);
        // The groupedItems field is read again after the tick, since the crafter may have replaced
        // the object. Exactly one non-empty stack must remain, and it must match the table output
        // including charge.
        Object after = field.get(crafter);
        Field gridField = after.getClass().getDeclaredField("grid");
        gridField.setAccessible(true);
        Collection<ItemStack> results = ((Map<?, ItemStack>) gridField.get(after)).values();
        List<ItemStack> nonempty = results.stream().filter(s -> !s.isEmpty()).toList();
        helper.assertTrue(nonempty.size() == 1 && ItemStack.matches(nonempty.getFirst(), expected),
                "real crafter must produce the exact machine/component including charge: " + expected);
    }
}
