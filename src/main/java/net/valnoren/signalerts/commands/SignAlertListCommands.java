/*
 * Implements the /areaDisplay list subcommands, which print the area signs of the sender's current
 * level as paged, clickable chat lines sorted by distance. The all and within entry points store
 * the sender's position and radius in a per-player map keyed by UUID, then show page 1. The page
 * entry point replays that stored filter, so later pages are still measured from where the listing
 * began, even if the player has moved. executeList filters and sorts a copy of the manager's areas
 * and clamps the page. sendPage then renders the header, up to ten entries, navigation buttons
 * that run the page command, and a footer.
 */
package net.valnoren.signalerts.commands;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.valnoren.signalerts.SignAlerts;
import net.valnoren.signalerts.data.ListContext;
import net.valnoren.signalerts.data.SignAreaAlert;
import net.valnoren.signalerts.handlers.SignAlertAreaManager;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * List commands for area signs. Displays area signs with positions and descriptions.
 */
public class SignAlertListCommands {

    /**
     * Page size. For example, 23 matching signs give ceil(23 / 10.0) = 3 pages, and the last page
     * holds entries 21 to 23.
     */
    private static final int ENTRIES_PER_PAGE = 10;
    /**
     * Holds each player's last list filter for the page subcommand. There is one entry per UUID,
     * which each new all or within listing overwrites, and nothing in this class removes entries.
     */
    private static final Map<UUID, ListContext> playerContextMap = new HashMap<>();

    // /areaDisplay list all
    // Lists all area signs in the world
    public static int executeListAll(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // getPlayerOrException throws CommandSyntaxException when the sender is not a player, such
        // as the console, so listing needs a player to measure distances from.
        ServerPlayer player = context.getSource().getPlayerOrException();
        BlockPos currentPos = player.blockPosition();
        // A radius of -1 marks the unfiltered listing. Storing it means later page clicks rebuild
        // the same list around this position.
        playerContextMap.put(player.getUUID(), new ListContext(-1, currentPos));

        return executeList(context, -1, currentPos, 1);
    }

    // /areaDisplay list within <radius>
    // Lists all area signs within the specified radius
    public static int executeListWithin(CommandContext<CommandSourceStack> context, int radius) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        BlockPos currentPos = player.blockPosition();
        // The radius is stored with the position so page navigation keeps the within filter. The
        // argument type has already limited the radius to 1..1000.
        playerContextMap.put(player.getUUID(), new ListContext(radius, currentPos));

        return executeList(context, radius, currentPos, 1);
    }

    // /areaDisplay list page <page>
    // Navigate to specific page
    public static int executeListPage(CommandContext<CommandSourceStack> context, int page) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getPlayerOrException();
        // With no stored filter, for example when page is typed before any list command, this
        // falls back to an unfiltered listing around the player's current position.
        ListContext listContext = playerContextMap.getOrDefault(
                player.getUUID(),
                new ListContext(-1, player.blockPosition())
        );

        return executeList(context, listContext.radius(), listContext.position(), page);
    }

    /**
     * Executes the list command with specified parameters.
     *
     * @param context The command context
     * @param maxDistance The maximum distance from referencePos to include (-1 for all)
     * @param referencePos The reference position for distance calculations
     * @param page The page number to display
     * @return The number of signs found
     */
    private static int executeList(
            CommandContext<CommandSourceStack> context,
            int maxDistance,
            BlockPos referencePos,
            int page) {

        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        // Areas come from the manager of the sender's current level, while referencePos may be a
        // stored position recorded earlier.
        SignAlertAreaManager manager = SignAlerts.getTickHandler().getOrCreateManager(world);

        // Collect matching signs
        List<SignAreaAlert> areas = new ArrayList<>();
        for (SignAreaAlert area : getAllAreas(manager)) {
            // A negative maxDistance turns the filter off. Otherwise only signs for which
            // closerThan(referencePos, maxDistance) holds are kept.
            if (maxDistance >= 0) {
                if (!area.signPos().closerThan(referencePos, maxDistance)) {
                    continue;
                }
            }
            areas.add(area);
        }

        // In both empty cases a failure is sent and 0 is returned, without any header or page
        // output.
        if (areas.isEmpty()) {
            String message = maxDistance < 0 ? "No area signs found in this world." :
                    "No area signs found within " + maxDistance + " blocks.";
            source.sendFailure(Component.literal(message));
            return 0;
        }

        // Sort by distance
        areas.sort(Comparator.comparingDouble(area -> Math.sqrt(area.signPos().distSqr(referencePos))));

        // Calculate pagination
        int totalPages = (int) Math.ceil(areas.size() / (double) ENTRIES_PER_PAGE);
        // Clamps the requested page into 1..totalPages, so asking for page 5 of 3 shows page 3.
        // totalPages is at least 1 here, because the empty case has already returned.
        int currentPage = Math.max(1, Math.min(page, totalPages));

        // Display page
        sendPage(source, areas, currentPage, totalPages, referencePos, maxDistance);

        // The result counts the matching signs across all pages, not just the entries shown on
        // this page.
        return areas.size();
    }

    /**
     * Sends a page of results to the command source.
     */
    private static void sendPage(
            CommandSourceStack source,
            List<SignAreaAlert> areas,
            int page,
            int totalPages,
            BlockPos playerPos,
            int maxDistance) {

        // Indices are zero-based and endIndex is exclusive. For page 3 of 23 entries, startIndex
        // is 20 and endIndex is min(30, 23) = 23.
        int startIndex = (page - 1) * ENTRIES_PER_PAGE;
        int endIndex = Math.min(startIndex + ENTRIES_PER_PAGE, areas.size());

        // Header
        MutableComponent header = Component.literal("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n")
                .withStyle(ChatFormatting.DARK_GRAY);
        String title = maxDistance < 0 ?
                "Area Signs (Page " + page + "/" + totalPages + ")" :
                "Area Signs within " + maxDistance + " blocks (Page " + page + "/" + totalPages + ")";
        header.append(Component.literal(title + "\n")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        header.append(Component.literal("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\n")
                .withStyle(ChatFormatting.DARK_GRAY));

        source.sendSuccess(() -> header, false);

        // Entries for this page
        for (int i = startIndex; i < endIndex; i++) {
            SignAreaAlert area = areas.get(i);
            BlockPos pos = area.signPos();
            // Uses the same Euclidean block distance as the sort, measured from the list's
            // reference position rather than from where the player stands now.
            double distance = Math.sqrt(pos.distSqr(playerPos));

            // An empty root that the coordinate, text, radius and distance parts are appended to,
            // each with its own style.
            MutableComponent line = Component.literal("");

            // Clickable coordinates [x, y, z]
            MutableComponent coords = Component.literal("[" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "]")
                    .withStyle(ChatFormatting.AQUA, ChatFormatting.UNDERLINE)
                    .withStyle(style -> style
                            .withClickEvent(new ClickEvent.RunCommand(
                                    "/tp @s " + pos.getX() + " " + pos.getY() + " " + pos.getZ()))
                            .withHoverEvent(new HoverEvent.ShowText(
                                    Component.literal("Click to teleport")
                                            .withStyle(ChatFormatting.GREEN))));

            // Clicking the coordinates makes the clicking player run /tp @s to the sign's block
            // position.
            line.append(coords);
            line.append(Component.literal(" - ").withStyle(ChatFormatting.DARK_GRAY));

            // Description
            line.append(Component.literal(area.displayText().getString())
                    .withStyle(ChatFormatting.YELLOW));
            line.append(Component.literal(" - ").withStyle(ChatFormatting.DARK_GRAY));

            // Radius (effective / original if different)
            String radiusStr = "R: " + area.effectiveRadius();
            // The original radius is added in parentheses only when it differs from the effective
            // radius, for example "R: 50 (80)".
            if (area.effectiveRadius() != area.originalRadius()) {
                radiusStr += " (" + area.originalRadius() + ")";
            }
            line.append(Component.literal(radiusStr)
                    .withStyle(ChatFormatting.GREEN));
            line.append(Component.literal(" - ").withStyle(ChatFormatting.DARK_GRAY));

            // Distance
            line.append(Component.literal(String.format("%.1f blocks away", distance))
                    .withStyle(ChatFormatting.GRAY));

            source.sendSuccess(() -> line, false);
        }

        // Navigation buttons
        if (totalPages > 1) {
            // Navigation is shown only when there is more than one page. The buttons run the page
            // subcommand, which reuses the filter stored in playerContextMap.
            MutableComponent nav = Component.literal("\n");

            // Previous button
            if (page > 1) {
                MutableComponent prev = Component.literal("[◄ Previous]")
                        .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)
                        .withStyle(style -> style
                                .withClickEvent(new ClickEvent.RunCommand(
                                        "/areaDisplay list page " + (page - 1)))
                                .withHoverEvent(new HoverEvent.ShowText(
                                        Component.literal("Go to page " + (page - 1))
                                                .withStyle(ChatFormatting.GREEN))));
                nav.append(prev);
            } else {
                // On the first page, Previous is still shown, greyed and without a click event, so
                // the layout stays the same on every page.
                nav.append(Component.literal("[◄ Previous]").withStyle(ChatFormatting.DARK_GRAY));
            }

            nav.append(Component.literal("  "));

            // Next button
            if (page < totalPages) {
                MutableComponent next = Component.literal("[Next ►]")
                        .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)
                        .withStyle(style -> style
                                .withClickEvent(new ClickEvent.RunCommand(
                                        "/areaDisplay list page " + (page + 1)))
                                .withHoverEvent(new HoverEvent.ShowText(
                                        Component.literal("Go to page " + (page + 1))
                                                .withStyle(ChatFormatting.GREEN))));
                nav.append(next);
            } else {
                // On the last page, Next is likewise shown greyed and cannot be clicked.
                nav.append(Component.literal("[Next ►]").withStyle(ChatFormatting.DARK_GRAY));
            }

            source.sendSuccess(() -> nav, false);
        }

        // Footer
        MutableComponent footer = Component.literal("\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                .withStyle(ChatFormatting.DARK_GRAY);
        // The footer ends every page, including results that fit on a single page.
        source.sendSuccess(() -> footer, false);
    }

    /**
     * Gets a copy of all area signs from the manager.
     */
    private static List<SignAreaAlert> getAllAreas(SignAlertAreaManager manager) {
        // Copies the manager's collection into a new list, so the sort in executeList reorders the
        // copy and not the manager's own storage.
        return new ArrayList<>(manager.getAllAreas());
    }
}
