/*
 * Lets Create's wrench work on IC2 blocks that accept wrenching. Using it while sneaking removes
 * the block, a plain use sets its facing from the hit, and a pre-break hook also tries wrench
 * removal. Permission is checked before either action.
 */
package ic2.integration.create;

import ic2.api.tile.IWrenchAble;
import ic2.core.IC2;
import ic2.core.item.tool.ItemToolWrench;
import ic2.core.ref.Ic2SoundEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;

public final class CreateWrenchIntegration {
	private static final ResourceLocation WRENCH = ResourceLocation.parse("create:wrench");

	private CreateWrenchIntegration() {
	}

	public static boolean isCreateWrench(ItemStack stack) {
		// The cheap empty check runs before the mod-loaded check and the registry lookup.
		return !stack.isEmpty()
				&& ModList.get().isLoaded("create")
				&& WRENCH.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
	}

	public static boolean handles(ItemStack stack, BlockState state) {
		// The block must both implement IWrenchAble and be registered under the ic2 namespace.
		return isCreateWrench(stack)
				&& state.getBlock() instanceof IWrenchAble
				&& BuiltInRegistries.BLOCK.getKey(state.getBlock()).getNamespace().equals("ic2");
	}

	public static InteractionResult useOn(UseOnContext context) {
		Player player = context.getPlayer();
		Level world = context.getLevel();
		BlockPos pos = context.getClickedPos();
		BlockState state = world.getBlockState(pos);
		// A missing player or an unhandled item or block gives PASS so normal use goes on.
		if (player == null || !handles(context.getItemInHand(), state)) {
			return InteractionResult.PASS;
		}
		if (!player.mayBuild() || !world.mayInteract(player, pos)) {
			return InteractionResult.FAIL;
		}
		// Sneaking while holding alt skips removal and falls through to the facing change.
		if (player.isShiftKeyDown() && !IC2.keyboard.isAltKeyDown(player)) {
			if (!ItemToolWrench.tryRemoveWithWrench(world, player, pos, state)) {
				return InteractionResult.FAIL;
			}
			playRemovalSound(world, pos);
			return InteractionResult.sidedSuccess(world.isClientSide);
		}

		InteractionResult result = ItemToolWrench.trySetFacingFromHit(context, player);
		// Any result other than FAIL, PASS included, becomes success on the acting side.
		return result == InteractionResult.FAIL ? result : InteractionResult.sidedSuccess(world.isClientSide);
	}

	public static boolean beforeBlockBreak(Level world, Player player, BlockPos pos, BlockState state) {
		if (player.mayBuild()
				&& world.mayInteract(player, pos)
				&& ItemToolWrench.tryRemoveWithWrench(world, player, pos, state)) {
			playRemovalSound(world, pos);
		}
		// Returns false whether or not the removal succeeded.
		return false;
	}

	private static void playRemovalSound(Level world, BlockPos pos) {
		if (!world.isClientSide) {
			// A null player makes the server send the sound to every nearby player, including the
			// one using the wrench.
			world.playSound(null, pos, Ic2SoundEvents.ITEM_WRENCH_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
		}
	}
}
