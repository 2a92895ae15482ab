/*
 * Finds sign block entities in loaded chunks of a server world and hands their positions to that
 * world's SignAlertAreaManager for registration. Three entry points scan different areas: a fixed
 * square of chunks around the world spawn, the player's view-distance square of chunks, and a
 * periodic rescan within 64 blocks of every player. Signs that cannot be registered yet wait in a
 * per-world queue that processPendingSigns retries on each call, with a countdown that drops them
 * after a fixed number of failed checks. All state is kept per ServerLevel, and the manager is
 * fetched from the tick handler on each call.
 */
package net.valnoren.signalerts.events;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.valnoren.signalerts.SignAlerts;
import net.valnoren.signalerts.handlers.SignAlertAreaManager;
import net.valnoren.signalerts.handlers.SignAlertAreaTickHandler;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Scans loaded chunks for area signs and keeps a queue of signs
 * waiting to be checked.
 */
public class AreaSignAlertWorldEvents {
    private final SignAlertAreaTickHandler tickHandler;
    /**
     * Chunks already scanned by scanPlayerLoadedChunks, per world; a chunk recorded here is
     * skipped by later player scans.
     */
    private final Map<ServerLevel, Set<ChunkPos>> scannedChunks = new HashMap<>();
    /**
     * A copy-on-write list, so processPendingSigns can remove entries while it loops over the
     * list's snapshot without a ConcurrentModificationException.
     */
    private final Map<ServerLevel, CopyOnWriteArrayList<BlockPos>> pendingSigns = new HashMap<>();
    /**
     * Remaining checks per queued position; queueSignCheck sets the count to MAX_CHECK_ATTEMPTS
     * and processPendingSigns lowers it.
     */
    private final Map<ServerLevel, Map<BlockPos, Integer>> signCheckAttempts = new HashMap<>();
    private static final int MAX_CHECK_ATTEMPTS = 60;
    /**
     * Distance in blocks; closerThan is strict, so a sign exactly 64 blocks away is not rescanned.
     */
    private static final int PLAYER_SCAN_RADIUS = 64;

    /**
     * Constructs a new AreaSignAlertWorldEvents instance with a reference to the tick handler.
     */
    public AreaSignAlertWorldEvents(SignAlertAreaTickHandler tickHandler) {
        this.tickHandler = tickHandler;
    }

    /**
     * Scans the spawn area of a world for area signs when loading.
     */
    public void scanWorldSpawn(ServerLevel world) {
        BlockPos spawnPos = world.getRespawnData().pos();
        ChunkPos spawnChunk = ChunkPos.containing(spawnPos);

        // A radius of 2 covers a 5 by 5 square of 25 chunks centred on the spawn chunk. These
        // chunks are not marked as scanned, so a later player scan may visit them again.
        int radius = 2;
        int signCount = 0;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                ChunkPos chunkPos = new ChunkPos(
                        spawnChunk.x() + dx,
                        spawnChunk.z() + dz
                );

                LevelChunk chunk = world.getChunkSource().getChunkNow(chunkPos.x(), chunkPos.z());
                if (chunk != null) {
                    // getChunkNow returns null for chunks that are not loaded, and those are
                    // skipped rather than loaded.
                    signCount += scanChunk(world, chunk);
                }
            }
        }

        SignAlerts.LOGGER.info("Scanned spawn area in {} and found {} area signs",
                world.dimension().identifier(), signCount);
    }

    /**
     * Scans chunks around a player for area signs.
     */
    public void scanPlayerLoadedChunks(ServerPlayer player) {
        ServerLevel world = player.level();
        ChunkPos playerChunk = player.chunkPosition();
        // With a view distance of 10, the loops cover 21 by 21 = 441 chunk positions.
        int viewDistance = world.getServer().getPlayerList().getViewDistance();

        int signCount = 0;
        int newChunkCount = 0;

        for (int dx = -viewDistance; dx <= viewDistance; dx++) {
            for (int dz = -viewDistance; dz <= viewDistance; dz++) {
                ChunkPos chunkPos = new ChunkPos(
                        playerChunk.x() + dx,
                        playerChunk.z() + dz
                );

                if (!hasScannedChunk(world, chunkPos)) {
                    LevelChunk chunk = world.getChunkSource().getChunkNow(chunkPos.x(), chunkPos.z());
                    if (chunk != null) {
                        signCount += scanChunk(world, chunk);
                        // A chunk is marked only when it was loaded and scanned, so unloaded
                        // chunks are tried again on a later call.
                        markChunkScanned(world, chunkPos);
                        newChunkCount++;
                    }
                }
            }
        }

        SignAlerts.LOGGER.info("Scanned {} new chunks for {} and found {} area signs",
                newChunkCount, player.getName().getString(), signCount);
    }

    /**
     * Rescans sign block entities within range of each player in the world.
     */
    public void scanAroundPlayers(ServerLevel world) {
        SignAlertAreaManager manager = tickHandler.getOrCreateManager(world);
        for (ServerPlayer player : world.players()) {
            BlockPos playerPos = player.blockPosition();
            ChunkPos playerChunk = ChunkPos.containing(playerPos);

            // Five chunks (80 blocks) past the player's own chunk in each direction reach further
            // than PLAYER_SCAN_RADIUS, so the 11 by 11 square holds every block entity within 64
            // blocks.
            int chunkRadius = 5;
            for (int dx = -chunkRadius; dx <= chunkRadius; dx++) {
                for (int dz = -chunkRadius; dz <= chunkRadius; dz++) {
                    ChunkPos chunkPos = new ChunkPos(
                        playerChunk.x() + dx,
                        playerChunk.z() + dz
                    );

                    LevelChunk chunk = world.getChunkSource().getChunkNow(chunkPos.x(), chunkPos.z());
                    if (chunk != null) {
                        for (BlockPos pos : chunk.getBlockEntitiesPos()) {
                            // No scanned-chunk check applies here, so every nearby sign is passed
                            // to the manager again on each call.
                            if (pos.closerThan(playerPos, PLAYER_SCAN_RADIUS)) {
                                BlockEntity blockEntity = chunk.getBlockEntity(pos);
                                if (blockEntity instanceof SignBlockEntity signEntity) {
                                    BlockState state = blockEntity.getBlockState();
                                    // Check if it's any type of sign block
                                    if (state.is(BlockTags.ALL_SIGNS) ||
                                        state.is(BlockTags.STANDING_SIGNS) ||
                                        state.is(BlockTags.WALL_SIGNS)) {
                                        // Check if waxed or waxed is not required
                                        if (!SignAlerts.CONFIG.isWaxedRequired() || signEntity.isWaxed()) {
                                            // A sign is registered if waxing is not required by
                                            // the config, or if it is waxed.
                                            manager.checkAndRegisterSign(pos);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Processes signs that are temporarily waiting to be checked.
     */
    public void processPendingSigns(ServerLevel world) {
        // Exit early when nothing is queued for this world
        CopyOnWriteArrayList<BlockPos> pending = pendingSigns.get(world);
        // A world with no queue entry, or an empty queue, needs no attempts map or manager lookup.
        if (pending == null || pending.isEmpty()) return;

        Map<BlockPos, Integer> attempts = signCheckAttempts.computeIfAbsent(world, w -> new HashMap<>());
        SignAlertAreaManager manager = tickHandler.getOrCreateManager(world);
        for (BlockPos pos : pending) {
            ChunkPos chunkPos = ChunkPos.containing(pos);
            // While the chunk is not loaded, the entry stays queued and its counter is not
            // lowered.
            if (!world.hasChunk(chunkPos.x(), chunkPos.z())) continue;

            BlockEntity blockEntity = world.getBlockEntity(pos);
            if (blockEntity instanceof SignBlockEntity signEntity) {
                if (!SignAlerts.CONFIG.isWaxedRequired() || signEntity.isWaxed()) {
                    manager.checkAndRegisterSign(pos);
                    // The sign is removed from both the list and the counter map once it has been
                    // passed to the manager.
                    pending.remove(pos);
                    attempts.remove(pos);
                } else {
                    // The counter starts at 60, and a missing entry is treated as 60. Each call on
                    // which the sign still fails the waxing rule lowers it by one: 60 becomes 59
                    // on the first call, and on the 60th call it reaches 0 and the sign is
                    // dropped.
                    int attemptsLeft = attempts.getOrDefault(pos, MAX_CHECK_ATTEMPTS) - 1;
                    if (attemptsLeft <= 0) {
                        pending.remove(pos);
                        attempts.remove(pos);
                    } else {
                        attempts.put(pos, attemptsLeft);
                    }
                }
            } else {
                // The block at this position is no longer a sign, so the entry is dropped without
                // further checks.
                pending.remove(pos);
                attempts.remove(pos);
            }
        }
    }

    /**
     * Adds a sign to the pending verification queue.
     */
    public void queueSignCheck(ServerLevel world, BlockPos pos) {
        // Immutable copies are stored so that a mutable position passed in cannot change the key
        // later. Queuing the same position again adds another list entry and resets its counter to
        // the maximum.
        pendingSigns.computeIfAbsent(world, w -> new CopyOnWriteArrayList<>()).add(pos.immutable());
        signCheckAttempts.computeIfAbsent(world, w -> new HashMap<>())
                .put(pos.immutable(), MAX_CHECK_ATTEMPTS);
    }

    /**
     * Removes a position from all checking queues.
     */
    public void removeFromQueue(ServerLevel world, BlockPos pos) {
        CopyOnWriteArrayList<BlockPos> pending = pendingSigns.get(world);
        if (pending != null) pending.remove(pos);
        Map<BlockPos, Integer> attempts = signCheckAttempts.get(world);
        // Worlds with nothing queued have no list or map yet, so both lookups may return null.
        if (attempts != null) attempts.remove(pos);
    }

    /**
     * Scans a chunk for valid area signs.
     */
    private int scanChunk(ServerLevel world, LevelChunk chunk) {
        // Unlike the other scans, this one ignores the waxing setting and passes on only waxed
        // signs. The returned count is the number of waxed signs found, not the number the manager
        // registers.
        SignAlertAreaManager manager = tickHandler.getOrCreateManager(world);
        int count = 0;

        for (BlockPos pos : chunk.getBlockEntitiesPos()) {
            BlockEntity blockEntity = chunk.getBlockEntity(pos);
            if (blockEntity instanceof SignBlockEntity signEntity) {
                // If waxed, let manager check for area text
                if (signEntity.isWaxed()) {
                    manager.checkAndRegisterSign(pos);
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Checks if a chunk has already been scanned.
     */
    private boolean hasScannedChunk(ServerLevel world, ChunkPos chunkPos) {
        Set<ChunkPos> scanned = scannedChunks.get(world);
        // A world with no set yet has had no chunk scanned.
        return scanned != null && scanned.contains(chunkPos);
    }

    /**
     * Marks a chunk as already scanned.
     */
    private void markChunkScanned(ServerLevel world, ChunkPos chunkPos) {
        // The set is created on the first chunk marked in each world.
        scannedChunks.computeIfAbsent(world, w -> new HashSet<>()).add(chunkPos);
    }
}
