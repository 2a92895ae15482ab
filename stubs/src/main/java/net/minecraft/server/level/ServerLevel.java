// Stand-in for Minecraft: a dimension of the world, with blocks and block entities by position (air elsewhere)
// and chunks that are loaded once something is placed in them.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.SavedDataStorage;

public class ServerLevel {
    public record RespawnData(BlockPos pos) {
    }

    private final MinecraftServer server;
    private final ResourceKey dimension;
    private final SavedDataStorage dataStorage;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server, Identifier dimension, SavedDataStorage dataStorage) {
        this.server = server;
        this.dimension = new ResourceKey(dimension);
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ResourceKey dimension() {
        return dimension;
    }

    public SavedDataStorage getDataStorage() {
        return dataStorage;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    /**
     * Always (0, 64, 0) here, whatever spawn the world has; Minecraft returns the level's stored
     * spawn.
     */
    public RespawnData getRespawnData() {
        return new RespawnData(new BlockPos(0, 64, 0));
    }

    /**
     * Fixed at the overworld's range for every dimension; in Minecraft it follows the dimension
     * type, e.g. 0 to 255 in the nether.
     */
    public int getMinY() {
        return -64;
    }

    public int getMaxY() {
        return 319;
    }

    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    /** This stand-in level is its own chunk source. */
    public ServerLevel getChunkSource() {
        return this;
    }

    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(new ChunkPos(x, z));
    }

    public boolean hasChunk(int x, int z) {
        return chunks.containsKey(new ChunkPos(x, z));
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunks.get(ChunkPos.containing(pos));
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /** Places a block (air removes it); the block it replaces is told it was removed, as in the game. */
    public void setBlock(BlockPos pos, BlockState state) {
        BlockState old = getBlockState(pos);
        // The chunk is created even when placing air, and chunks exist only where setBlock has
        // run, so hasChunk is true only for touched chunks.
        LevelChunk chunk = chunks.computeIfAbsent(ChunkPos.containing(pos), chunkPos -> new LevelChunk());
        blocks.remove(pos);
        chunk.getBlockEntities().remove(pos);
        if (!state.isAir()) {
            blocks.put(pos, state);
            if (state.block() instanceof BaseEntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
                blockEntity.setLevel(this);
                chunk.getBlockEntities().put(pos, blockEntity);
            }
        }
        if (!old.isAir()) {
            old.affectNeighborsAfterRemoval(this, pos, false);
        }
    }
}
