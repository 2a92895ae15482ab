/*
 * Keeps one level's registry of signs whose first line reads as an area header, with one entry per
 * sign side, and answers which registered area contains a block position. checkAndRegisterSign
 * reads both sides, parses and clamps the radius, builds display text from the remaining lines and
 * stores a SignAreaAlert. Each stored or removed entry is also passed to the owned beam manager.
 * getAreaAtPosition picks, among the areas containing a position, the one whose sign is nearest.
 * recalculateRadius reapplies the clamp to every stored original radius.
 */
package net.valnoren.signalerts.handlers;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.valnoren.signalerts.SignAlerts;
import net.valnoren.signalerts.data.SignAreaAlert;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;

import org.jetbrains.annotations.Nullable;

public class SignAlertAreaManager {
    /**
     * After trimming, the first line must be exactly "[Area", whitespace, digits and "]" in any
     * letter case, so negative or decimal radii fail to match and the side is unregistered.
     */
    private static final Pattern AREA_PATTERN = Pattern.compile("^\\[Area\\s+(\\d+)\\]$", Pattern.CASE_INSENSITIVE);
    private static final int HARD_MAX_RADIUS = 500; // Safety cap
    private static final int MIN_RADIUS = 1; // Absolute minimum

    private final Map<BlockPos, SignAreaAlert> areaSigns = new HashMap<>();
    private final ServerLevel world;
    private final SignAreaBeamManager beamManager;

    public SignAlertAreaManager(ServerLevel world) {
        this.world = world;
        this.beamManager = new SignAreaBeamManager(world);
    }

    public void tick() {
        beamManager.tick();
    }

    public void checkAndRegisterSign(BlockPos pos) {
        // A position without a sign block entity is left alone, so any registration already stored
        // for it stays.
        if (world.getBlockEntity(pos) instanceof SignBlockEntity signEntity) {
            // Check if waxing is required but sign isn't waxed
            if (SignAlerts.CONFIG.isWaxedRequired() && !signEntity.isWaxed()) {
                // Both sides are dropped, so an unwaxed sign defines no area while waxing is
                // required.
                unregisterSign(pos, true);
                unregisterSign(pos, false);
                return;
            }

            // Check both front and back
            checkAndRegisterSide(signEntity, pos, true); // Front
            checkAndRegisterSide(signEntity, pos, false); // Back
        }
    }

    private void checkAndRegisterSide(SignBlockEntity signEntity, BlockPos pos, boolean front) {
        BlockPos key = createKey(pos, front);
        SignText text = signEntity.getText(front ? SignTextSlot.FRONT : SignTextSlot.BACK);

        List<Component> lines = text.getMessages(false);
        // Sign sides hold four lines; indexes 0 to 3 are read here and below.
        String firstLineStr = lines.getFirst().getString().trim();
        Matcher matcher = AREA_PATTERN.matcher(firstLineStr);

        if (!matcher.matches()) {
            unregisterSign(pos, front);
            return;
        }

        // Parse radius; values too large for an int are clamped like any other oversized radius
        int originalRadius;
        try {
            originalRadius = Integer.parseInt(matcher.group(1));
        } catch (NumberFormatException e) {
            originalRadius = Integer.MAX_VALUE;
        }
        // With a configured maximum of 1000, the cap is min(1000, 500) = 500, so "[Area 800]"
        // becomes 500 and "[Area 0]" becomes max(1, 0) = 1.
        int effectiveRadius = clampRadius(originalRadius);

        // Build display text from lines 2-4
        StringBuilder displayBuilder = new StringBuilder();
        for (int i = 1; i < 4; i++) {
            String line = lines.get(i).getString().trim();
            if (!line.isEmpty()) {
                if (!displayBuilder.isEmpty()) displayBuilder.append(" ");
                displayBuilder.append(line);
            }
        }

        String displayString = displayBuilder.toString();
        if (displayString.isEmpty()) {
            displayString = "Area"; // Default if no text provided
        }

        Component displayText = Component.literal(displayString);
        // The side suffix gives the front and back of one sign different keys, so the player
        // tracker treats them as separate areas.
        String areaKey = pos.toShortString() + (front ? "_front" : "_back");

        // Get the dye color from the sign
        DyeColor dyeColor = text.getColor();

        SignAreaAlert areaSign = new SignAreaAlert(pos, areaKey, displayText, originalRadius, front, effectiveRadius, dyeColor);

        // Check if the area is different from existing one
        SignAreaAlert existing = areaSigns.get(key);
        // An unchanged side returns here, before the beam manager is called again.
        if (existing != null && existing.equals(areaSign)) {
            return; // No change needed
        }

        areaSigns.put(key, areaSign);

        // Update beacon visualization
        boolean hasGlowInk = signEntity.getText(SignTextSlot.FRONT).hasGlowingText();
        beamManager.updateBeaconsForArea(areaSign, hasGlowInk);
    }

    public void notifyPlayersInArea(SignAreaAlert area) {
        world.players().forEach(player -> {
            // Every player in this level whose block position lies inside the area is passed to
            // the tracker, even if a nearer area also contains them.
            if (area.isInArea(player.blockPosition())) {
                SignAlerts.getTickHandler().getPlayerTracker().updatePlayerArea(player, area);
            }
        });
    }

    private int clampRadius(int radius) {
        int maxRadius = Math.min(SignAlerts.CONFIG.getMaxAreaRadius(), HARD_MAX_RADIUS);
        return Math.max(MIN_RADIUS, Math.min(radius, maxRadius));
    }

    public void recalculateRadius() {
        for (SignAreaAlert sign : areaSigns.values()) {
            int newEffectiveRadius = clampRadius(sign.originalRadius());
            // The stored alerts are changed in place and the map keys stay the same; the original
            // radius is kept, so a later larger maximum can restore it.
            sign.updateEffectiveRadius(newEffectiveRadius);
        }
    }

    public void unregisterSign(BlockPos pos, boolean front) {
        BlockPos key = createKey(pos, front);
        SignAreaAlert removed = areaSigns.remove(key);
        if (removed != null) {
            // The removed area goes to the beam manager with glow set to false.
            beamManager.updateBeaconsForArea(removed, false);
        }
    }

    @Nullable
    public SignAreaAlert getAreaAtPosition(BlockPos pos) {
        SignAreaAlert closestArea = null;
        double closestDistance = Double.MAX_VALUE;

        for (SignAreaAlert area : areaSigns.values()) {
            if (area.isInArea(pos)) {
                // Squared distance is enough to compare areas; on a tie the first area found wins,
                // and HashMap iteration order decides which that is.
                double distance = area.signPos().distSqr(pos);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestArea = area;
                }
            }
        }

        return closestArea;
    }

    public Collection<SignAreaAlert> getAllAreas() {
        // The returned collection is a live view of the map values, so later registrations show
        // through it.
        return areaSigns.values();
    }

    private BlockPos createKey(BlockPos pos, boolean front) {
        // Use pos for front, pos shifted up 256 blocks for back to differentiate
        return front ? pos : pos.above(256);
    }

    public void clear() {
        // Beams are cleared before the areas they belong to are forgotten.
        beamManager.clear();
        areaSigns.clear();
    }

    public static int getHardMaxRadius() { return HARD_MAX_RADIUS; }
    public static int getMinRadius() { return MIN_RADIUS; }

    public SignAreaBeamManager getBeamManager() { return beamManager; }
}
