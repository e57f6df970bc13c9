/*
 * Wrench actions for blocks that implement IWrenchAble. Removal spawns the drops the block reports
 * and then clears the block. Setting the facing turns the block toward the clicked face, or, with
 * Alt held, rotates its current facing about that face's axis. Other blocks are left alone, and
 * the block itself decides what is allowed.
 */
package ic2.core.item.tool;

import ic2.api.tile.IWrenchAble;
import ic2.core.IC2;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemToolWrench {
	private ItemToolWrench() {
	}

	public static boolean tryRemoveWithWrench(Level world, Player player, BlockPos pos, BlockState state) {
		if (!(state.getBlock() instanceof IWrenchAble wrenchAble) || !wrenchAble.wrenchCanRemove(world, pos, player)) {
			return false;
		}
		// The client returns true without changing anything; only the server spawns drops and
		// removes the block.
		if (!world.isClientSide) {
			for (ItemStack drop : wrenchAble.getWrenchDrops(world, pos, state, world.getBlockEntity(pos), player, 0)) {
				Block.popResource(world, pos, drop);
			}
			world.removeBlock(pos, false);
		}
		return true;
	}

	public static InteractionResult trySetFacingFromHit(UseOnContext context, Player player) {
		Level world = context.getLevel();
		BlockPos pos = context.getClickedPos();
		if (!(world.getBlockState(pos).getBlock() instanceof IWrenchAble wrenchAble)) {
			return InteractionResult.PASS;
		}
		Direction side = context.getClickedFace();
		// For example, with Alt held, clicking the top face (axis Y) of a block facing north turns
		// it east.
		Direction facing = IC2.keyboard.isAltKeyDown(player) ? wrenchAble.getFacing(world, pos).getClockWise(side.getAxis()) : side;
		return wrenchAble.setFacing(world, pos, facing, player) ? InteractionResult.sidedSuccess(world.isClientSide) : InteractionResult.FAIL;
	}
}
