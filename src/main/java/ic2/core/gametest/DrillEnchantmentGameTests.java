/*
 * Game tests that check how the three electric drills in DRILLS work with vanilla enchantments.
 * They cover plain loot from IC2 ores, Silk Touch gating on reinforced glass, which enchantments
 * the table and anvil accept, Fortune yield, Efficiency speed against EU cost, and the iridium
 * drill's loot-mode toggle. Most tests loop over DRILLS and compute loot with Block.getDrops
 * against a tool stack, passing a null entity and block entity so that the block state and the
 * tool alone decide the result. Each test builds its own stacks and players, so the tests share
 * nothing beyond the two constants and the enchantment lookup.
 */
package ic2.core.gametest;

import ic2.api.item.ElectricItem;
import ic2.core.item.ElectricItemManager;
import ic2.core.ref.Ic2Blocks;
import ic2.core.ref.Ic2Items;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

@GameTestHolder("ic2")
@PrefixGameTestTemplate(false)
public final class DrillEnchantmentGameTests {
    /**
     * Structure name used by every test; with PrefixGameTestTemplate(false) the class name is not
     * prepended, so the name resolves exactly as written.
     */
    private static final String EMPTY = "gametest/empty3x3x3";
    /**
     * Iteration order decides which drill a failure message names; a drill added here joins every
     * looping test, and the Efficiency test's cost ternary treats any drill that is neither DRILL
     * nor DIAMOND_DRILL as costing 800.
     */
    private static final List<Item> DRILLS = List.of(Ic2Items.DRILL, Ic2Items.DIAMOND_DRILL, Ic2Items.IRIDIUM_DRILL);

    /**
     * Enchantments are data-driven registry entries, and stack methods such as enchant and
     * supportsEnchantment need a Holder, so keys are resolved through the level's registry access;
     * getOrThrow fails the test if a key is absent.
     */
    private static Holder<Enchantment> enchantment(GameTestHelper helper, ResourceKey<Enchantment> key) {
        return helper.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    @GameTest(template = EMPTY)
    public static void unenchantedDrillsDropRawIc2Metals(GameTestHelper helper) {
        // The block is never placed, so getDrops works from the default state alone, and this
        // position only feeds location-based loot conditions.
        var pos = helper.absolutePos(new BlockPos(1, 1, 1));
        List<Block> ores = List.of(
                Ic2Blocks.TIN_ORE, Ic2Blocks.DEEPSLATE_TIN_ORE,
                Ic2Blocks.LEAD_ORE, Ic2Blocks.DEEPSLATE_LEAD_ORE,
                Ic2Blocks.URANIUM_ORE, Ic2Blocks.DEEPSLATE_URANIUM_ORE
        );
        // Parallel to ores by index: the plain and the deepslate variant of each ore must yield
        // the same raw metal.
        List<Item> metals = List.of(
                Ic2Items.RAW_TIN, Ic2Items.RAW_TIN,
                Ic2Items.RAW_LEAD, Ic2Items.RAW_LEAD,
                Ic2Items.RAW_URANIUM, Ic2Items.RAW_URANIUM
        );

        for (var drill : DRILLS) {
            // The stack is built with an unlimited charge argument and carries no enchantments, so
            // this exercises the plain loot path.
            var drop = ElectricItemManager.getCharged(drill, Double.POSITIVE_INFINITY);
            for (int i = 0; i < ores.size(); i++) {
                var drops = Block.getDrops(ores.get(i).defaultBlockState(), helper.getLevel(), pos, null,
                        null, drop);
                // Counts list entries, not stack size, so this rules out extra drops, while the
                // next check rules out the ore block itself.
                helper.assertValueEqual(drops.size(), 1, "raw-metal drop count");
                helper.assertTrue(drops.getFirst().is(metals.get(i)),
                        "ordinary drill produced ore block instead of raw metal");
            }
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void reinforcedGlassRequiresSilkTouch(GameTestHelper helper) {
        var pos = helper.absolutePos(new BlockPos(1, 1, 1));
        var glass = Ic2Blocks.REINFORCED_GLASS.defaultBlockState();
        var drop = ElectricItemManager.getCharged(Ic2Items.DIAMOND_DRILL, Double.POSITIVE_INFINITY);
        // Without Silk Touch the loot table must give nothing at all.
        helper.assertTrue(Block.getDrops(glass, helper.getLevel(), pos, null, null, drop).isEmpty(),
                "reinforced glass dropped without Silk Touch");
        // The same stack is enchanted in place, so the second getDrops call sees Silk Touch with
        // everything else unchanged.
        drop.enchant(enchantment(helper, Enchantments.SILK_TOUCH), 1);
        var drops = Block.getDrops(glass, helper.getLevel(), pos, null, null, drop);
        helper.assertValueEqual(drops.size(), 1, "reinforced glass Silk Touch drop count");
        helper.assertTrue(drops.getFirst().is(Ic2Blocks.REINFORCED_GLASS.asItem()), "wrong glass product");
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void drillsOfferMiningEnchantmentsAtTheTable(GameTestHelper helper) {
        // Only these three are passed as candidates to the table helpers below, so offers and
        // random selections can contain nothing else.
        var enchantments = List.of(
                enchantment(helper, Enchantments.EFFICIENCY),
                enchantment(helper, Enchantments.FORTUNE),
                enchantment(helper, Enchantments.SILK_TOUCH)
        );

        for (var drill : DRILLS) {
            // A fresh uncharged stack is used because enchantability depends on the item, and
            // isEnchantable turns false once a stack carries enchantments.
            var drop = new ItemStack(drill);
            helper.assertTrue(drop.isEnchantable(), "unenchantable drill " + drill);
            // A zero enchantment value would leave the table with nothing to offer for the item.
            helper.assertTrue(drop.getEnchantmentValue() > 0, "zero enchantability " + drill);
            for (var enchantment : enchantments) {
                // supportsEnchantment governs book and anvil application, and isPrimaryItemFor
                // governs the enchanting table, so both are checked for each enchantment.
                helper.assertTrue(drop.supportsEnchantment(enchantment), "book eligibility " + drill);
                helper.assertTrue(drop.isPrimaryItemFor(enchantment), "table eligibility " + drill);
            }
            // Power 30 is the top table level; the helper lists every candidate whose cost range
            // covers that power, so each of the three must appear in the results.
            var results = EnchantmentHelper.getAvailableEnchantmentResults(30, drop, enchantments.stream());
            for (var enchantment : enchantments) {
                helper.assertTrue(results.stream().anyMatch(result -> result.enchantment.equals(enchantment)),
                        "enchantment missing from table offers " + enchantment + " for " + drill);
            }
            // These enchantments are outside the candidate list, so they are checked against the
            // item directly.
            helper.assertFalse(drop.supportsEnchantment(enchantment(helper, Enchantments.MENDING)),
                    "Mending must not imply that XP can recharge a drill");
            helper.assertFalse(drop.supportsEnchantment(enchantment(helper, Enchantments.UNBREAKING)),
                    "Unbreaking has no effect on drill EU usage");
            helper.assertFalse(drop.supportsEnchantment(enchantment(helper, Enchantments.SHARPNESS)),
                    "drills are mining tools, not sword-enchantable weapons");

            // Fixed seed, so the 32 random offers are identical between runs and a failure
            // reproduces.
            var random = RandomSource.create(617L);
            for (int i = 0; i < 32; i++) {
                // selectEnchantment can return several enchantments at once; a set holding both
                // Fortune and Silk Touch fails the pairwise check below.
                var selected = EnchantmentHelper.selectEnchantment(random, drop, 30, enchantments.stream());
                helper.assertTrue(!selected.isEmpty(), "empty random enchanting offer");
                for (var first : selected) {
                    for (var second : selected) {
                        // Skips pairing an entry with itself, because areCompatible reports every
                        // enchantment as incompatible with itself.
                        if (first != second) {
                            helper.assertTrue(Enchantment.areCompatible(first.enchantment, second.enchantment),
                                    "table combined Fortune with Silk Touch");
                        }
                    }
                }
            }
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void enchantedBooksWorkInAnvilAndKeepCharge(GameTestHelper helper) {
        var player = helper.makeMockServerPlayerInLevel();
        // Survival mode, so the anvil applies its normal non-creative rules to the result.
        player.setGameMode(GameType.SURVIVAL);
        player.experienceLevel = 100;
        for (var drill : DRILLS) {
            for (var key : List.of(Enchantments.EFFICIENCY, Enchantments.FORTUNE, Enchantments.SILK_TOUCH)) {
                var enchantment = enchantment(helper, key);
                // A fresh stack for each enchantment, so every book goes onto an unenchanted drill
                // holding exactly 10000 EU.
                var drop = ElectricItemManager.getCharged(drill, 10000.0);
                var book = EnchantedBookItem.createForEnchantment(new EnchantmentInstance(enchantment, 1));
                // The menu is never shown; it is driven only through its slots, with level access
                // at the structure origin.
                var menu = new AnvilMenu(1, player.getInventory(),
                        ContainerLevelAccess.create(helper.getLevel(), helper.absolutePos(BlockPos.ZERO)));
                menu.getSlot(0).set(drop);
                menu.getSlot(1).set(book);
                // Computes slot 2 from the drill in slot 0 and the book in slot 1; it is called
                // explicitly after both inputs are set.
                menu.createResult();
                var result = menu.getSlot(2).getItem();
                helper.assertFalse(result.isEmpty(), "anvil rejected " + key + " for " + drill);
                helper.assertValueEqual(EnchantmentHelper.getItemEnchantmentLevel(enchantment, result), 1,
                        "book enchantment level");
                // The charge must carry over from the input drill to the stack the anvil produces.
                helper.assertValueEqual(ElectricItem.manager.getCharge(result), 10000.0, "anvil retained EU");
                // isEnchantable turns false once a stack has enchantments, which confirms the
                // result really holds one.
                helper.assertFalse(result.isEnchantable(), "already enchanted drill must use books");
            }
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void silkTouchAndFortuneRemainExclusiveAtTheAnvil(GameTestHelper helper) {
        var player = helper.makeMockServerPlayerInLevel();
        player.setGameMode(GameType.SURVIVAL);
        for (var drill : DRILLS) {
            var drop = new ItemStack(drill);
            // Fortune III goes onto an uncharged stack; charge plays no part in compatibility.
            drop.enchant(enchantment(helper, Enchantments.FORTUNE), 3);
            var book = EnchantedBookItem.createForEnchantment(new EnchantmentInstance(
                    enchantment(helper, Enchantments.SILK_TOUCH), 1));
            // No level access here, unlike the previous test; only the computed result is
            // inspected.
            var menu = new AnvilMenu(1, player.getInventory());
            menu.getSlot(0).set(drop);
            menu.getSlot(1).set(book);
            menu.createResult();
            // Fortune and Silk Touch exclude each other, so the book adds nothing and the anvil
            // must leave the output empty rather than return the unchanged drill.
            helper.assertTrue(menu.getSlot(2).getItem().isEmpty(), "anvil combined Silk Touch and Fortune");
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void silkTouchDrillsHarvestVanillaAndIc2Blocks(GameTestHelper helper) {
        var pos = helper.absolutePos(new BlockPos(1, 1, 1));
        for (var drill : DRILLS) {
            var drop = ElectricItemManager.getCharged(drill, Double.POSITIVE_INFINITY);
            drop.enchant(enchantment(helper, Enchantments.SILK_TOUCH), 1);
            // Vanilla stone and diamond ore plus every IC2 ore variant; with Silk Touch each must
            // drop its own block item instead of cobblestone, a diamond or raw metal.
            for (var block : List.of(Blocks.STONE, Blocks.DIAMOND_ORE,
                    Ic2Blocks.TIN_ORE, Ic2Blocks.DEEPSLATE_TIN_ORE,
                    Ic2Blocks.LEAD_ORE, Ic2Blocks.DEEPSLATE_LEAD_ORE,
                    Ic2Blocks.URANIUM_ORE, Ic2Blocks.DEEPSLATE_URANIUM_ORE)) {
                var drops = Block.getDrops(block.defaultBlockState(), helper.getLevel(), pos, null, null, drop);
                helper.assertValueEqual(drops.size(), 1, "Silk Touch drop count");
                helper.assertTrue(drops.getFirst().is(block.asItem()), "Silk Touch failed for " + block);
            }
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void fortuneDrillsIncreaseOreDrops(GameTestHelper helper) {
        var pos = helper.absolutePos(new BlockPos(1, 1, 1));
        for (var drill : DRILLS) {
            var drop = ElectricItemManager.getCharged(drill, Double.POSITIVE_INFINITY);
            drop.enchant(enchantment(helper, Enchantments.FORTUNE), 3);
            for (var block : List.of(Blocks.DIAMOND_ORE, Ic2Blocks.TIN_ORE)) {
                int total = 0;
                for (int i = 0; i < 64; i++) {
                    for (var product : Block.getDrops(block.defaultBlockState(), helper.getLevel(), pos, null,
                            null, drop)) {
                        // Fortune may raise the count but must not change the item: diamonds for
                        // diamond ore, raw tin for tin ore.
                        helper.assertTrue(product.is(block == Blocks.DIAMOND_ORE ? Items.DIAMOND : Ic2Items.RAW_TIN),
                                "wrong Fortune product");
                        total += product.getCount();
                    }
                }
                // Sixty-four breaks at one item each would total exactly 64, so the check needs at
                // least one extra item from Fortune III across the run; three drills times two
                // ores makes 384 loot rolls in all.
                helper.assertTrue(total > 64, "Fortune did not increase ore yield for " + drill);
            }
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void efficiencyDrillsMineFasterWithoutChangingEuCost(GameTestHelper helper) {
        for (var drill : DRILLS) {
            // A new mock player for each drill, so attribute modifiers from the previous drill
            // cannot carry over.
            var player = helper.makeMockServerPlayerInLevel();
            player.setGameMode(GameType.SURVIVAL);
            player.setOnGround(true);
            var drop = ElectricItemManager.getCharged(drill, Double.POSITIVE_INFINITY);
            double initialCharge = ElectricItem.manager.getCharge(drop);
            player.setItemInHand(InteractionHand.MAIN_HAND, drop);
            // Ticking lets the player pick up the held stack's attribute modifiers before the
            // baseline speed is read.
            player.doTick();
            float baseline = player.getDestroySpeed(Blocks.STONE.defaultBlockState());
            // The stack in hand is enchanted in place, and the second tick refreshes the modifiers
            // to include Efficiency V.
            drop.enchant(enchantment(helper, Enchantments.EFFICIENCY), 5);
            player.doTick();
            helper.assertTrue(player.getAttributeValue(Attributes.MINING_EFFICIENCY) >= 26.0,
                    "missing Efficiency modifier");
            helper.assertTrue(player.getDestroySpeed(Blocks.STONE.defaultBlockState()) > baseline,
                    "Efficiency did not improve speed");
            var pos = helper.absolutePos(new BlockPos(1, 1, 1));
            // mineBlock is called directly on the item because no block is placed; only the charge
            // it draws is checked afterward.
            drill.mineBlock(drop, helper.getLevel(), Blocks.STONE.defaultBlockState(), pos, player);
            // Expected draw per block for each tier, which Efficiency V must leave unchanged; for
            // example, a diamond drill starting at charge C must end at C - 80.
            double cost = drill == Ic2Items.DRILL ? 50.0 : drill == Ic2Items.DIAMOND_DRILL ? 80.0 : 800.0;
            helper.assertValueEqual(ElectricItem.manager.getCharge(drop), initialCharge - cost,
                    "normal EU cost retained");
        }
        helper.succeed();
    }

    @GameTest(template = EMPTY)
    public static void iridiumModeSwitchKeepsEfficiency(GameTestHelper helper) {
        var player = helper.makeMockServerPlayerInLevel();
        // The iridium drill gets 10000 EU, and Efficiency V is applied before any mode change.
        var drop = ElectricItemManager.getCharged(Ic2Items.IRIDIUM_DRILL, 10000.0);
        var efficiency = enchantment(helper, Enchantments.EFFICIENCY);
        drop.enchant(efficiency, 5);
        player.setItemInHand(InteractionHand.MAIN_HAND, drop);
        // Holds the mode switch key while the uses below run; each use is expected to change the
        // loot mode.
        Ic2GameTestUtil.pressModeSwitchKey(player);
        try {
            for (int i = 0; i < 4; i++) {
                drop.getItem().use(helper.getLevel(), player, InteractionHand.MAIN_HAND);
                helper.assertValueEqual(EnchantmentHelper.getItemEnchantmentLevel(efficiency, drop), 5,
                        "Efficiency survived mode switch");
                helper.assertValueEqual(ElectricItem.manager.getCharge(drop), 10000.0, "mode switch retained charge");
                helper.assertValueEqual(EnchantmentHelper.getItemEnchantmentLevel(enchantment(helper,
                                i % 2 == 0 ? Enchantments.SILK_TOUCH : Enchantments.FORTUNE), drop),
                        i % 2 == 0 ? 1 : 3, "selected loot mode");
            }
        } finally {
            // Released in finally, so a failed assertion does not leave the key held for this
            // player.
            Ic2GameTestUtil.releaseModeSwitchKey(player);
        }
        helper.succeed();
    }
}
