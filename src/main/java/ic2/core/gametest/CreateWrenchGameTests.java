/*
 * Game tests that run a Create wrench, held by a throwaway server player, against IC2 blocks. They
 * post NeoForge events straight onto the event bus and then check event cancellation, block
 * facing, world contents and dropped items. `player` builds the wrench-holding player, and `click`
 * turns a chosen side into a right-click event aimed at the shared cell `POS`. Each test places a
 * block there, clicks it or posts a break or speed event, and asserts on the outcome. Each test
 * succeeds at once when Create is not loaded, so the suite passes without the optional mod.
 */
package ic2.core.gametest;

import com.mojang.authlib.GameProfile;

import ic2.core.IC2;
import ic2.core.block.personal.TileEntityPersonalChest;
import ic2.core.block.tileentity.Ic2TileEntityBlock;
import ic2.core.ref.Ic2Blocks;
import ic2.core.util.Keyboard;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/** Black-box Create wrench integration tests. */
@GameTestHolder("ic2_create_compat")
@PrefixGameTestTemplate(false)
public class CreateWrenchGameTests {

    /**
     * Centre cell of the 3x3x3 template, in template-relative coordinates. `helper.absolutePos`
     * turns it into world coordinates, and every block placement and click in this class targets
     * it.
     */
    private static final BlockPos POS = new BlockPos(1, 1, 1);

    /**
     * Each call gives a new player with a random UUID, so two calls in one test give distinct
     * profiles; the safe test relies on this for its owner and stranger.
     */
    private static ServerPlayer player(final GameTestHelper helper) {
        final ServerPlayer ret = new ServerPlayer(helper.getLevel().getServer(), helper.getLevel(),
                new GameProfile(UUID.randomUUID(), "wrench-test"), ClientInformation.createDefault()) {
            // The empty override drops any chat or action-bar message sent to this player.
            @Override
            public void displayClientMessage(final Component message, final boolean actionBar) {
            }
        };
        // The wrench is looked up by registry id at run time rather than through a Create class
        // reference.
        ret.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack((ItemLike) BuiltInRegistries.ITEM.get(ResourceLocation.parse("create:wrench"))));
        // Stands the player half a block into the cell on X, at the cell's base height, and two
        // blocks toward positive Z. For example, an absolute `POS` of (10, 2, 10) puts the player
        // at (10.5, 2, 12).
        ret.setPos(helper.absolutePos(POS).getX() + 0.5D, helper.absolutePos(POS).getY(), helper.absolutePos(POS).getZ() + 2.0D);
        return ret;
    }

    /**
     * Builds a `RightClickBlock` event for the main hand and posts it directly, without normal
     * interaction handling. It returns the event so callers can read `isCanceled` and
     * `getCancellationResult` as left by the listeners. The hit uses the click location from the
     * `UseOnContext` built by `Ic2GameTestUtil.useOn`, the given side and the absolute `POS`.
     */
    private static PlayerInteractEvent.RightClickBlock click(
            final GameTestHelper helper, final ServerPlayer player, final Direction side) {
        final UseOnContext context = Ic2GameTestUtil.useOn(helper, player, POS, side);
        final PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(
                player, InteractionHand.MAIN_HAND, helper.absolutePos(POS),
                new BlockHitResult(context.getClickLocation(), side, helper.absolutePos(POS), false));
        NeoForge.EVENT_BUS.post(event);
        return event;
    }

    /** Rotates IC2 machines with the Create wrench, including Alt rotation, and leaves Create blocks to Create. */
    @GameTest(template = "gametest/empty3x3x3")
    public static void createWrenchRotatesIc2AndLeavesCreateAlone(final GameTestHelper helper) {
        // Without Create there is no wrench item to test, so the test passes immediately.
        if (!ModList.get().isLoaded("create")) {
            helper.succeed();
            return;
        }
        final ServerPlayer player = player(helper);
        // Each block replaces the previous one at `POS`, so every machine starts from its own
        // placement facing.
        for (final Block block : List.of(Ic2Blocks.GENERATOR, Ic2Blocks.MACERATOR, Ic2Blocks.BATBOX)) {
            helper.setBlock(POS, block);
            final Ic2TileEntityBlock wrenchAble = (Ic2TileEntityBlock) block;
            // Picks a side that differs from the current facing: EAST when the machine faces
            // NORTH, otherwise NORTH. This way the equality check below proves that the facing
            // really changed.
            final Direction target = wrenchAble.getFacing(helper.getLevel(), helper.absolutePos(POS)) == Direction.NORTH
                    ? Direction.EAST : Direction.NORTH;
            final PlayerInteractEvent.RightClickBlock result = click(helper, player, target);
            // Both parts must hold: a cancelled event whose result does not consume the action
            // fails this check too.
            helper.assertTrue(result.isCanceled() && result.getCancellationResult().consumesAction(),
                    "Create wrench must handle IC2 rotation before opening the machine GUI");
            helper.assertValueEqual(wrenchAble.getFacing(helper.getLevel(), helper.absolutePos(POS)), target, "IC2 machine facing");

            // Simulates holding Alt by sending a key bitmask with only the bit at the enum ordinal
            // of `alt` set (ordinal n gives 1 << n). It is reset to 0 right after, so later clicks
            // and loop passes do not see Alt held.
            IC2.keyboard.processKeyUpdate(player, 1 << Keyboard.Key.alt.ordinal());
            click(helper, player, Direction.UP);
            IC2.keyboard.processKeyUpdate(player, 0);
            // Only checks that the facing moved away from `target`, not which side it ended on.
            helper.assertTrue(wrenchAble.getFacing(helper.getLevel(), helper.absolutePos(POS)) != target,
                    "IC2 Alt rotation must work with the Create wrench");
        }

        // A Create shaft must leave the event uncancelled, showing that IC2's listener passes on
        // non-IC2 blocks.
        helper.setBlock(POS, (Block) BuiltInRegistries.BLOCK.get(ResourceLocation.parse("create:shaft")));
        helper.assertTrue(!click(helper, player, Direction.NORTH).isCanceled(), "Create's own wrench handling must remain available");
        helper.succeed();
    }

    /** Verifies wrench mining speed, machine drops, sneak pickup and that the wrench is not consumed. */
    @GameTest(template = "gametest/empty3x3x3")
    public static void createWrenchUsesMachineDropsAndPickup(final GameTestHelper helper) {
        if (!ModList.get().isLoaded("create")) {
            helper.succeed();
            return;
        }
        final ServerPlayer player = player(helper);
        // Copied before any interaction so the final comparison catches any change to the held
        // stack.
        final ItemStack originalWrench = player.getMainHandItem().copy();

        helper.setBlock(POS, Ic2Blocks.MACERATOR);
        final BlockPos pos = helper.absolutePos(POS);
        // Posts a break-speed event with base speed 1.0 and expects exactly 6.0 after the
        // listeners, compared as an exact float.
        final PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(
                player, helper.getBlockState(POS), 1.0F, pos);
        NeoForge.EVENT_BUS.post(speed);
        helper.assertTrue(speed.getNewSpeed() == 6.0F, "Create wrench must use IC2 wrench mining speed");

        // The posted break event must come back cancelled. The cell must also turn to air and a
        // macerator item must lie within 2 blocks, with no machine casing item, so the listener
        // itself removes the block and drops the machine.
        final BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(helper.getLevel(), pos, helper.getBlockState(POS), player);
        NeoForge.EVENT_BUS.post(event);
        helper.assertTrue(event.isCanceled(), "vanilla machine-casing drops must be replaced");
        helper.assertBlockPresent(Blocks.AIR, POS);
        helper.assertItemEntityPresent(Ic2Blocks.MACERATOR.asItem(), POS, 2.0D);
        helper.assertItemEntityNotPresent(Ic2Blocks.MACHINE.asItem(), POS, 2.0D);

        helper.setBlock(POS, Ic2Blocks.GENERATOR);
        // Sneaking switches the right-click to the pickup path; the flag stays set for the rest of
        // the test.
        player.setShiftKeyDown(true);
        helper.assertTrue(click(helper, player, Direction.NORTH).getCancellationResult().consumesAction(),
                "Create-style sneak pickup must use IC2 removal");
        helper.assertBlockPresent(Blocks.AIR, POS);
        helper.assertItemEntityPresent(Ic2Blocks.GENERATOR.asItem(), POS, 2.0D);
        // `ItemStack.matches` compares item, count and components, so any damage or data written
        // to the wrench fails this check.
        helper.assertTrue(ItemStack.matches(originalWrench, player.getMainHandItem()),
                "Create's durability-free wrench must not be consumed or charged EU");
        helper.succeed();
    }

    /** Ensures pickup follows safe ownership, safe contents and build permission rules. */
    @GameTest(template = "gametest/empty3x3x3")
    public static void createWrenchRespectsSafeAndBuildRestrictions(final GameTestHelper helper) {
        if (!ModList.get().isLoaded("create")) {
            helper.succeed();
            return;
        }
        final ServerPlayer owner = player(helper);
        final ServerPlayer stranger = player(helper);
        helper.setBlock(POS, Ic2Blocks.PERSONAL_CHEST);
        final TileEntityPersonalChest safe = (TileEntityPersonalChest) helper.getBlockEntity(POS);
        // Ownership is set directly on the block entity, with no placement by a player.
        safe.setOwner(owner.getGameProfile());

        stranger.setShiftKeyDown(true);
        // A stranger's sneak-click must return exactly FAIL, not just a non-consuming result.
        helper.assertValueEqual(click(helper, stranger, Direction.NORTH).getCancellationResult(),
                InteractionResult.FAIL, "foreign safe pickup must fail");
        final BlockEvent.BreakEvent foreignBreak = new BlockEvent.BreakEvent(
                helper.getLevel(), helper.absolutePos(POS), helper.getBlockState(POS), stranger);
        NeoForge.EVENT_BUS.post(foreignBreak);
        helper.assertTrue(foreignBreak.isCanceled(), "foreign safe mining must remain blocked");
        helper.assertBlockPresent(Ic2Blocks.PERSONAL_CHEST, POS);

        // Slot 0 is filled so that the owner's attempt is refused only for the safe's contents.
        safe.contentSlot.put(0, new ItemStack(Items.DIAMOND));
        owner.setShiftKeyDown(true);
        helper.assertValueEqual(click(helper, owner, Direction.NORTH).getCancellationResult(),
                InteractionResult.FAIL, "nonempty safe pickup must fail");
        helper.assertTrue(safe.contentSlot.get(0).is(Items.DIAMOND), "safe contents must remain intact");

        // With the slot emptied, the same owner's click, still sneaking, must now succeed and
        // clear the cell.
        safe.contentSlot.put(0, ItemStack.EMPTY);
        helper.assertTrue(click(helper, owner, Direction.NORTH).getCancellationResult().consumesAction(),
                "owner may pick up an empty safe");
        helper.assertBlockPresent(Blocks.AIR, POS);

        helper.setBlock(POS, Ic2Blocks.GENERATOR);
        // The owner is still sneaking here, so only the build permission differs from the
        // successful pickup above.
        owner.getAbilities().mayBuild = false;
        helper.assertValueEqual(click(helper, owner, Direction.NORTH).getCancellationResult(),
                InteractionResult.FAIL, "players without build permission cannot pick up machines");
        helper.assertBlockPresent(Ic2Blocks.GENERATOR, POS);
        helper.succeed();
    }
}
