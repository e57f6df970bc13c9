// Stand-in for Minecraft 1.21.1's Level: block states and block entities by position, plus what a test or the
// host reads back: the entities added, the sounds played and the block entity updates sent to clients.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
	public final boolean isClientSide;
	private final MinecraftServer server;
	private final Map<BlockPos, BlockState> states = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
	public final List<Entity> entities = new ArrayList<>();
	public final List<SoundEvent> playedSounds = new ArrayList<>();
	public final List<Packet<?>> sentToClients = new ArrayList<>();

	public Level(MinecraftServer server, boolean isClientSide) {
		this.server = server;
		this.isClientSide = isClientSide;
	}

	public boolean isClientSide() {
		return isClientSide;
	}

	public RecipeManager getRecipeManager() {
		return server.getRecipeManager();
	}

	public RegistryAccess registryAccess() {
		return server.registryAccess();
	}

	public BlockState getBlockState(BlockPos pos) {
		return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
	}

	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		states.put(pos, state);
		// Any new state replaces the block entity, even for the same block; Minecraft keeps it
		// while the block stays the same.
		blockEntities.remove(pos);
		if (state.getBlock() instanceof EntityBlock block) {
			BlockEntity blockEntity = block.newBlockEntity(pos, state);
			blockEntity.setLevel(this);
			blockEntities.put(pos, blockEntity);
		}
		return true;
	}

	public boolean removeBlock(BlockPos pos, boolean isMoving) {
		// Always air here, whereas Minecraft leaves the block's fluid, such as water, in place.
		return setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
	}

	public boolean mayInteract(Player player, BlockPos pos) {
		// Always true here, unlike Minecraft's server level, which refuses spawn-protected
		// positions and positions outside the world border.
		return true;
	}

	public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		// The sound is only recorded, with position, source, volume and pitch ignored, whereas
		// Minecraft plays it to nearby players.
		playedSounds.add(sound);
	}

	public boolean addFreshEntity(Entity entity) {
		return entities.add(entity);
	}

	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		BlockEntity blockEntity = getBlockEntity(pos);
		Packet<?> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
		if (!isClientSide && packet != null) sentToClients.add(packet);
	}

	public void tickBlockEntities() {
		List.copyOf(blockEntities.values()).forEach(this::tick);
	}

	@SuppressWarnings("unchecked")
	private <T extends BlockEntity> void tick(T blockEntity) {
		BlockState state = blockEntity.getBlockState();
		BlockEntityTicker<T> ticker = ((EntityBlock) state.getBlock()).getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
		if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
	}
}
