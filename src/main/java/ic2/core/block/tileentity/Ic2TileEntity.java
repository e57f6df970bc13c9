/*
 * Base block entity for IC2 tiles, holding their inventory slots, facing and sound-mute flag.
 * Changing the facing or the mute flag marks the tile dirty and asks the level to resend it to
 * clients. Saving writes facing, the mute flag and each slot under its own name. The update tag
 * and packet reuse that same save data, so clients receive every field. updateEntityServer is the
 * hook that Ic2TileEntityBlock's server ticker calls on each tick.
 */
package ic2.core.block.tileentity;

import ic2.core.block.invslot.InvSlot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Ic2TileEntity extends BlockEntity {
	public final List<InvSlot> invSlots = new ArrayList<>();
	private Direction facing = Direction.NORTH;
	private boolean soundMuted;

	protected Ic2TileEntity(BlockPos pos, BlockState state) {
		// The state's block must be an Ic2TileEntityBlock, because the block entity type is read
		// from that block.
		super(((Ic2TileEntityBlock) state.getBlock()).blockEntityType, pos, state);
	}

	public Direction getFacing() {
		return facing;
	}

	public void setFacing(Direction facing) {
		this.facing = facing;
		onNetworkedFieldChanged();
	}

	public boolean isSoundMuted() {
		return soundMuted;
	}

	public void setSoundMuted(boolean soundMuted) {
		this.soundMuted = soundMuted;
		onNetworkedFieldChanged();
	}

	private void onNetworkedFieldChanged() {
		setChanged();
		if (level != null) {
			// Passing the same state twice changes no block. The call only prompts the client
			// update built from getUpdatePacket. The null check covers a tile that has no level
			// yet.
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
		}
	}

	protected void updateEntityServer() {
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		// A missing or unknown name makes byName return null, and the facing falls back to NORTH.
		Direction facing = Direction.byName(tag.getString("facing"));
		this.facing = facing != null ? facing : Direction.NORTH;
		soundMuted = tag.getBoolean("soundMuted");
		// Each slot reads the compound stored under its own name, so slot names must stay unique
		// within a tile for save and load to match up.
		for (InvSlot slot : invSlots) {
			slot.load(tag.getCompound(slot.name), registries);
		}
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		tag.putString("facing", facing.getName());
		tag.putBoolean("soundMuted", soundMuted);
		for (InvSlot slot : invSlots) {
			tag.put(slot.name, slot.save(registries));
		}
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// saveWithoutMetadata runs saveAdditional, so the update tag carries the same fields as a
		// world save.
		return saveWithoutMetadata(registries);
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}
}
