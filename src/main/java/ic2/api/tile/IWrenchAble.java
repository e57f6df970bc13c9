/*
 * Lets a block work with a wrench: callers read and change which way it faces, ask whether a
 * wrench may remove it, and get what it drops when removed, given the player, the fortune level
 * and the block entity.
 */
package ic2.api.tile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface IWrenchAble {
	Direction getFacing(Level world, BlockPos pos);

	/**
	 * @return false if the block can't face that way or already does
	 */
	boolean setFacing(Level world, BlockPos pos, Direction newDirection, Player player);

	boolean wrenchCanRemove(Level world, BlockPos pos, Player player);

	List<ItemStack> getWrenchDrops(Level world, BlockPos pos, BlockState state, BlockEntity te, Player player, int fortune);
}
