/*
 * Block type for every IC2 tile block. Its constructor builds the block's own BlockEntityType from
 * the tile constructor it is given, and that type is used to create the tile and for registration.
 * The ticker forwards server ticks to the tile's updateEntityServer, and right-click opens the
 * tile's menu when the tile has one. The wrench methods read and turn the tile's facing and let
 * the wrench remove the block as a single item.
 */
package ic2.core.block.tileentity;

import ic2.api.tile.IWrenchAble;
import ic2.core.IHasGui;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Ic2TileEntityBlock extends Block implements EntityBlock, IWrenchAble {
	public final BlockEntityType<Ic2TileEntity> blockEntityType;

	public Ic2TileEntityBlock(BlockBehaviour.Properties properties, BlockEntityType.BlockEntitySupplier<? extends Ic2TileEntity> factory) {
		super(properties);
		// The type is valid only for this block, and its data-fixer argument is null.
		blockEntityType = new BlockEntityType<>(factory, Set.of(this), null);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return blockEntityType.create(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Only the server side gets a ticker, so updateEntityServer never runs on the client. The
		// cast holds because this block's type only ever creates Ic2TileEntity instances.
		return level.isClientSide ? null : (world, pos, blockState, te) -> ((Ic2TileEntity) te).updateEntityServer();
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		// Tiles that don't implement IHasGui leave the click to other handlers.
		if (!(level.getBlockEntity(pos) instanceof IHasGui gui)) {
			return InteractionResult.PASS;
		}
		// Only the server opens the menu, writing the block position into the buffer that
		// ContainerBase.TYPE's client factory reads back. sidedSuccess reports SUCCESS on the
		// client and CONSUME on the server.
		if (!level.isClientSide) {
			player.openMenu(new SimpleMenuProvider((windowId, inventory, p) -> gui.createServerScreenHandler(windowId, p), getName()),
					buffer -> buffer.writeBlockPos(pos));
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	public Direction getFacing(Level world, BlockPos pos) {
		return world.getBlockEntity(pos) instanceof Ic2TileEntity te ? te.getFacing() : Direction.NORTH;
	}

	@Override
	public boolean setFacing(Level world, BlockPos pos, Direction newDirection, Player player) {
		// Only horizontal directions are accepted, so UP and DOWN return false, and so does the
		// tile's current facing. A true result therefore always means the facing actually changed.
		if (!(world.getBlockEntity(pos) instanceof Ic2TileEntity te) || !newDirection.getAxis().isHorizontal() || te.getFacing() == newDirection) {
			return false;
		}
		te.setFacing(newDirection);
		return true;
	}

	@Override
	public boolean wrenchCanRemove(Level world, BlockPos pos, Player player) {
		// Wrench removal is allowed for every IC2 tile block, with no check on the player or the
		// tile.
		return true;
	}

	@Override
	public List<ItemStack> getWrenchDrops(Level world, BlockPos pos, BlockState state, BlockEntity te, Player player, int fortune) {
		// The drop list holds only one item of this block. Items in the tile's slots are not part
		// of it.
		return List.of(new ItemStack(this));
	}
}
