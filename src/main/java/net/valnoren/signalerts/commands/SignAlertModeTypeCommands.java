/*
 * Handles the sign-alert commands that set and report how area alerts are shown.
 * executeSetTitleType checks the parsed mode and titleType string arguments, then writes the
 * result to the player tracker from the tick handler. executeGetMode reads the display mode and
 * title flag back from SignAlerts.CONFIG. Both return 1 on success and 0 after sending a red
 * failure message, which is the usual Brigadier result count.
 */
package net.valnoren.signalerts.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.valnoren.signalerts.SignAlerts;
import net.valnoren.signalerts.data.DisplayMode;
import net.valnoren.signalerts.handlers.PlayerAlertAreaTracker;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class SignAlertModeTypeCommands {

    public static int executeSetTitleType(CommandContext<CommandSourceStack> context) {
        // Both arguments are lowercased first, so inputs such as "TITLE" or "SubTitle" match the
        // lowercase literals below.
        String mode = StringArgumentType.getString(context, "mode").toLowerCase();
        String titleType = StringArgumentType.getString(context, "titleType").toLowerCase();

        // Only "title" is accepted for mode, and any other value returns here before the tracker
        // is touched, so nothing changes.
        if (!mode.equals("title")) {
            context.getSource().sendFailure(Component.literal("Title type can only be set when using title mode!")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        boolean isMainTitle;
        try {
            // The default branch throws so that any word other than title or subtitle lands in the
            // catch below and is reported, instead of leaving isMainTitle unset. For example,
            // "subtitle" gives false, and "banner" gives the failure message.
            isMainTitle = switch (titleType) {
                case "title" -> true;
                case "subtitle" -> false;
                default -> throw new IllegalArgumentException("Invalid title type");
            };
        } catch (IllegalArgumentException e) {
            context.getSource().sendFailure(Component.literal("Invalid title type! Use: title or subtitle")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        PlayerAlertAreaTracker tracker = SignAlerts.getTickHandler().getPlayerTracker();
        // The display mode is set to TITLE before the title flag, and both values go to the
        // tracker rather than straight to CONFIG.
        tracker.setDisplayMode(DisplayMode.TITLE);
        tracker.setTitleDisplay(isMainTitle);

        String typeStr = isMainTitle ? "main title" : "subtitle";
        // The true flag also broadcasts the change to operators, unlike the read-only query below,
        // which passes false.
        context.getSource().sendSuccess(() -> Component.literal("Area display set to title mode (")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal(typeStr).withStyle(ChatFormatting.YELLOW))
                .append(Component.literal(")").withStyle(ChatFormatting.GREEN)), true);

        return 1;
    }

    public static int executeGetMode(CommandContext<CommandSourceStack> context) {
        DisplayMode currentMode = SignAlerts.CONFIG.getDisplayMode();

        Component message = Component.literal("Current area display mode: ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(currentMode.name()).withStyle(ChatFormatting.YELLOW));

        if (currentMode == DisplayMode.TITLE) {
            String titleType = SignAlerts.CONFIG.isTitleDisplay() ? "main title" : "subtitle";
            // message is held as a plain Component, so copy() is needed to get a mutable one that
            // accepts append.
            message = message.copy()
                    .append(Component.literal(" (").withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(titleType).withStyle(ChatFormatting.YELLOW))
                    .append(Component.literal(")").withStyle(ChatFormatting.GRAY));
        }

        // The sendSuccess lambda needs an effectively final variable, and message may have been
        // reassigned above.
        final Component finalMessage = message;
        context.getSource().sendSuccess(() -> finalMessage, false);
        return 1;
    }
}
