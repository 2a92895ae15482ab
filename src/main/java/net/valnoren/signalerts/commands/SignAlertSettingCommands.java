/*
 * Implements the command handlers for sign-alert settings. The global settings (area radius, dark
 * text, glowing-sign beams and the wax requirement) follow one pattern: read a Brigadier argument,
 * write it to the shared SignAlerts.CONFIG, save the file at once, and confirm to the sender with
 * a broadcast to operators. The matching getters only read CONFIG and reply privately. The two
 * toggles work per player: they flip a flag keyed by the player's UUID in the alert tracker or the
 * beam manager, then persist it through SignAlerts.savePlayerPreferences. Every handler returns 1
 * on success and 0 on a failure it reports.
 */
package net.valnoren.signalerts.commands;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.valnoren.signalerts.SignAlerts;
import net.valnoren.signalerts.handlers.PlayerAlertAreaTracker;
import net.valnoren.signalerts.handlers.SignAlertAreaManager;
import net.valnoren.signalerts.handlers.SignAreaBeamManager;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class SignAlertSettingCommands {
    public static int executeSetMaxRadius(CommandContext<CommandSourceStack> context) {
        // The radius is not checked here, because setMaxAreaRadius clamps it between
        // SignAlertAreaManager's minimum and its hard maximum. A request above the hard limit is
        // therefore stored as the hard limit.
        int radius = IntegerArgumentType.getInteger(context, "radius");
        SignAlerts.CONFIG.setMaxAreaRadius(radius);
        SignAlerts.CONFIG.save();
        // Area signs are refreshed only after the new limit is stored and saved, so any read of
        // CONFIG during the refresh sees the updated value.
        SignAlerts.getTickHandler().refreshAllAreaSigns();

        context.getSource().sendSuccess(() ->
                        Component.literal("Maximum area radius set to: ").withStyle(ChatFormatting.GREEN)
                                .append(Component.literal(String.valueOf(radius)).withStyle(ChatFormatting.YELLOW))
                                .append(Component.literal(" blocks").withStyle(ChatFormatting.GREEN)),
                true
        );
        return 1;
    }

    public static int executeGetMaxRadius(CommandContext<CommandSourceStack> context) {
        int maxRadius = SignAlerts.CONFIG.getMaxAreaRadius();
        // The reply shows both the configured radius and the fixed hard limit that
        // setMaxAreaRadius clamps against.
        context.getSource().sendSuccess(() ->
                        Component.literal("Current maximum area radius: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(String.valueOf(maxRadius)).withStyle(ChatFormatting.YELLOW))
                                .append(Component.literal(" blocks (hard limit: " + SignAlertAreaManager.getHardMaxRadius() + ")").withStyle(ChatFormatting.DARK_GRAY)),
                false
        );
        return 1;
    }

    public static int executeSetAllowDarkText(CommandContext<CommandSourceStack> context) {
        boolean allowDarkText = BoolArgumentType.getBool(context, "allow");
        // save() catches and logs its own errors, so the success reply below is sent whether or
        // not the file was written.
        SignAlerts.CONFIG.setAllowDarkText(allowDarkText);
        SignAlerts.CONFIG.save();

        context.getSource().sendSuccess(() ->
                        Component.literal("Display dark text on area message set to: ").withStyle(ChatFormatting.GREEN)
                                .append(Component.literal(String.valueOf(allowDarkText)).withStyle(ChatFormatting.YELLOW)),
                true
        );
        return 1;
    }

    public static int executeGetAllowDarkText(CommandContext<CommandSourceStack> context) {
        boolean allowDarkText = SignAlerts.CONFIG.shouldAllowDarkText();
        context.getSource().sendSuccess(() ->
                        Component.literal("Dark Text Rendering: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(String.valueOf(allowDarkText)).withStyle(ChatFormatting.YELLOW)),
                false
        );
        return 1;
    }

    public static int executeSetAllowGlowBeams(CommandContext<CommandSourceStack> context) {
        boolean allowGlowBeams = BoolArgumentType.getBool(context, "allow");
        // The allow argument is stored in CONFIG's glowingBeams field, which isGlowingBeamsAllowed
        // reads back in the getter below.
        SignAlerts.CONFIG.setGlowingBeams(allowGlowBeams);
        SignAlerts.CONFIG.save();

        context.getSource().sendSuccess(() ->
                        Component.literal("Particles Beams when the Sign is glowing set to: ").withStyle(ChatFormatting.GREEN)
                                .append(Component.literal(String.valueOf(allowGlowBeams)).withStyle(ChatFormatting.YELLOW)),
                true
        );
        return 1;
    }

    public static int executeGetGlowBeams(CommandContext<CommandSourceStack> context) {
        boolean allowGlowingBeams = SignAlerts.CONFIG.isGlowingBeamsAllowed();
        context.getSource().sendSuccess(() ->
                        Component.literal("Particle Beams with Glowing: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(String.valueOf(allowGlowingBeams)).withStyle(ChatFormatting.YELLOW)),
                false
        );
        return 1;
    }

    public static int executeSetWaxedRequirement(CommandContext<CommandSourceStack> context) {
        boolean waxedRequired = BoolArgumentType.getBool(context, "require");
        // This value is saved immediately like the other settings, but unlike the radius command
        // it triggers no refresh of existing signs.
        SignAlerts.CONFIG.setWaxedRequired(waxedRequired);
        SignAlerts.CONFIG.save();

        context.getSource().sendSuccess(() ->
                        Component.literal("Signs requiring wax is set to: ").withStyle(ChatFormatting.GREEN)
                                .append(Component.literal(String.valueOf(waxedRequired)).withStyle(ChatFormatting.YELLOW)),
                true
        );
        return 1;
    }

    public static int executeGetWaxedRequirement(CommandContext<CommandSourceStack> context) {
        boolean waxedRequired = SignAlerts.CONFIG.isWaxedRequired();
        context.getSource().sendSuccess(() ->
                        Component.literal("Waxed Required: ").withStyle(ChatFormatting.GRAY)
                                .append(Component.literal(String.valueOf(waxedRequired)).withStyle(ChatFormatting.YELLOW)),
                false
        );
        return 1;
    }

    public static int executeToggleAreaNotice(CommandContext<CommandSourceStack> context) {
        // getPlayer() returns null when the command comes from a non-player source, such as the
        // console or a command block. A UUID is needed here to key the per-player flag.
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) {
            context.getSource().sendFailure(Component.literal("This command can only be used by a player"));
            return 0;
        }

        PlayerAlertAreaTracker tracker = SignAlerts.getTickHandler().getPlayerTracker();
        boolean currentlyVisible = tracker.isVisibleForPlayer(player.getUUID());
        // The new state is the inverse of the current one, so running the command twice restores
        // the original setting.
        boolean newVisibility = !currentlyVisible;

        tracker.setPlayerVisibility(player.getUUID(), newVisibility);

        // Preferences are written after the flag changes, so the saved copy holds the new value.
        // The reply below passes false, so only the sender sees it.
        SignAlerts.savePlayerPreferences();

        if (newVisibility) {
            context.getSource().sendSuccess(() ->
                            Component.literal("Area Sign Alert notifications are now ").withStyle(ChatFormatting.GRAY)
                                    .append(Component.literal("enabled").withStyle(ChatFormatting.GREEN)),
                    false
            );
        } else {
            context.getSource().sendSuccess(() ->
                            Component.literal("Area Sign Alert notifications are now ").withStyle(ChatFormatting.GRAY)
                                    .append(Component.literal("disabled").withStyle(ChatFormatting.RED)),
                    false
            );
        }
        return 1;
    }

    public static int executeToggleParticleDisplay(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) {
            context.getSource().sendFailure(Component.literal("This command can only be used by a player"));
            return 0;
        }

        ServerLevel world = player.level();
        // The beam manager comes from the area manager of the player's current level, which is
        // created if absent. The toggle therefore applies to that level's beam manager.
        SignAlertAreaManager manager = SignAlerts.getTickHandler().getOrCreateManager(world);
        SignAreaBeamManager beaconManager = manager.getBeamManager();

        boolean currentlyVisible = beaconManager.isBeamVisibleForPlayer(player.getUUID());
        boolean newVisibility = !currentlyVisible;

        beaconManager.setPlayerBeamVisibility(player.getUUID(), newVisibility);

        SignAlerts.savePlayerPreferences();

        if (newVisibility) {
            context.getSource().sendSuccess(() ->
                            Component.literal("Area beam particles are now ").withStyle(ChatFormatting.GRAY)
                                    .append(Component.literal("enabled").withStyle(ChatFormatting.GREEN)),
                    false
            );
        } else {
            context.getSource().sendSuccess(() ->
                            Component.literal("Area beam particles are now ").withStyle(ChatFormatting.GRAY)
                                    .append(Component.literal("disabled").withStyle(ChatFormatting.RED)),
                    false
            );
        }
        return 1;
    }
}
