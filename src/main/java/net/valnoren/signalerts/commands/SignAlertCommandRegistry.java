/*
 * Builds the Brigadier command trees for /areaDisplay and /areaToggle, and handles setting the
 * display mode. register wires each literal either to handlers in SignAlertSettingCommands,
 * SignAlertModeTypeCommands and SignAlertListCommands or to executeSetMode here. Two suggestion
 * providers feed tab completion for the mode and titleType words. /areaDisplay is limited to
 * gamemaster permission, while /areaToggle has no requires clause. executeSetMode parses the mode
 * word without regard to case, stores the chosen DisplayMode on the tick handler's player tracker
 * and reports the outcome to the command source.
 */
package net.valnoren.signalerts.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.valnoren.signalerts.SignAlerts;
import net.valnoren.signalerts.data.DisplayMode;
import net.valnoren.signalerts.handlers.SignAlertAreaManager;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

public class SignAlertCommandRegistry {

    // Suggestion providers
    @SuppressWarnings("Convert2Lambda")
    private static final SuggestionProvider<CommandSourceStack> MODE_SUGGESTIONS = new SuggestionProvider<CommandSourceStack>() {
        public CompletableFuture<Suggestions> getSuggestions(
                CommandContext<CommandSourceStack> context,
                SuggestionsBuilder builder) {
            return SharedSuggestionProvider.suggest(
                    new String[]{"actionBar", "title", "bossBar"},
                    builder
            );
        }
    };
    @SuppressWarnings("Convert2Lambda")
    private static final SuggestionProvider<CommandSourceStack> TITLE_TYPE_SUGGESTIONS = new SuggestionProvider<CommandSourceStack>() {
        public CompletableFuture<Suggestions> getSuggestions(
                CommandContext<CommandSourceStack> context,
                SuggestionsBuilder builder) {
            return SharedSuggestionProvider.suggest(
                    new String[]{"title", "subtitle"},
                    builder
            );
        }
    };

    /**
     * The commands exist only once this has been called with the server's dispatcher. Each setting
     * subcommand pairs a setter on its argument node with a getter on the bare literal, so leaving
     * out the value reports the current setting. The permission check sits on the root literal and
     * covers every /areaDisplay subcommand, as well as the bare /areaDisplay, which shows the
     * mode. The maxRadius bounds are read from SignAlertAreaManager once, when this runs, and
     * Brigadier rejects values outside them before executeSetMaxRadius is reached.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Main: /areaDisplay
        dispatcher.register(Commands.literal("areaDisplay")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                // Subcommand: /areaDisplay allowDarkText <true/false>
                .then(Commands.literal("allowDarkText")
                        .then(Commands.argument("allow", BoolArgumentType.bool())
                                .executes(SignAlertSettingCommands::executeSetAllowDarkText)
                        )
                        .executes(SignAlertSettingCommands::executeGetAllowDarkText)
                )

                // Subcommand: /areaDisplay glowBeams <true/false>
                .then(Commands.literal("glowBeams")
                        .then(Commands.argument("allow", BoolArgumentType.bool())
                                .executes(SignAlertSettingCommands::executeSetAllowGlowBeams)
                        )
                        .executes(SignAlertSettingCommands::executeGetGlowBeams)
                )

                // Subcommand: /areaDisplay maxRadius <radius>
                .then(Commands.literal("maxRadius")
                        .then(Commands.argument("radius", IntegerArgumentType.integer(SignAlertAreaManager.getMinRadius(), SignAlertAreaManager.getHardMaxRadius()))
                                .executes(SignAlertSettingCommands::executeSetMaxRadius)
                        )
                        .executes(SignAlertSettingCommands::executeGetMaxRadius)
                )

                // Subcommand: /areaDisplay mode [mode] [titleType]
                .then(Commands.literal("mode")
                        .then(Commands.argument("mode", StringArgumentType.word())
                                .suggests(MODE_SUGGESTIONS)
                                .executes(SignAlertCommandRegistry::executeSetMode)
                                .then(Commands.argument("titleType", StringArgumentType.word())
                                        .suggests(TITLE_TYPE_SUGGESTIONS)
                                        .executes(SignAlertModeTypeCommands::executeSetTitleType)
                                )
                        )
                        .executes(SignAlertModeTypeCommands::executeGetMode)
                )

                // Subcommand: /areaDisplay waxedRequired <true/false>
                .then(Commands.literal("waxedRequired")
                        .then(Commands.argument("require", BoolArgumentType.bool())
                                .executes(SignAlertSettingCommands::executeSetWaxedRequirement)
                        )
                        .executes(SignAlertSettingCommands::executeGetWaxedRequirement)
                )
                // Subcommand: /areaDisplay list all | within <radius> | page <page>
                .then(Commands.literal("list")
                        .then(Commands.literal("all")
                                .executes(SignAlertListCommands::executeListAll)
                        )
                        .then(Commands.literal("within")
                                .then(Commands.argument("radius", IntegerArgumentType.integer(1, 1000))
                                        .executes(ctx -> SignAlertListCommands.executeListWithin(ctx,
                                                IntegerArgumentType.getInteger(ctx, "radius")))
                                )
                        )
                        .then(Commands.literal("page")
                                .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                        .executes(ctx -> SignAlertListCommands.executeListPage(ctx,
                                                IntegerArgumentType.getInteger(ctx, "page")))
                                )
                        )
                )
                .executes(SignAlertModeTypeCommands::executeGetMode)
        );

        // Main: /areaToggle
        dispatcher.register(Commands.literal("areaToggle")
                // Subcommand: /areaToggle areaNotice - Toggle entering/exiting area display
                .then(Commands.literal("areaNotice")
                        .executes(SignAlertSettingCommands::executeToggleAreaNotice)
                )
                // Subcommand: /areaToggle particleDisplay - Toggle personal particle beam display
                .then(Commands.literal("particleDisplay")
                        .executes(SignAlertSettingCommands::executeToggleParticleDisplay)
                )
        );

    }
    /**
     * Runs for /areaDisplay mode <mode> when no titleType follows. The word is lowercased first,
     * so matching ignores case. The words "maxradius" and "allowdarktext" are sent to the matching
     * getters instead of being parsed as modes. Returns 1 on success and 0 for an unknown word, as
     * the Brigadier result.
     */
    public static int executeSetMode(CommandContext<CommandSourceStack> context) {
        String modeArg = StringArgumentType.getString(context, "mode").toLowerCase();
        // If the string value is maxRadius executeGetMaxRadius();
        if(modeArg.equals("maxradius")) {
            return SignAlertSettingCommands.executeGetMaxRadius(context);
        }
        // If the string value is allowDarkText executeGetAllowDarkText();
        if(modeArg.equals("allowdarktext")) {
            return SignAlertSettingCommands.executeGetAllowDarkText(context);
        }
        // Parse mode
        DisplayMode mode;
        try {
            // Spellings accepted after lowercasing are actionbar or action, title, and bossbar or
            // boss. Any other word, such as "chat", reaches default and throws, so the catch below
            // can report it.
            mode = switch(modeArg) {
                case "actionbar", "action" -> DisplayMode.ACTION_BAR;
                case "title" -> DisplayMode.TITLE;
                case "bossbar", "boss" -> DisplayMode.BOSS_BAR;
                default -> throw new IllegalArgumentException("Invalid mode");
            };
        } catch(IllegalArgumentException e) {
            // The exception serves only to reach this message. Nothing is rethrown, so the command
            // ends with result 0 and setDisplayMode is never called.
            context.getSource().sendFailure(
                    Component.literal("Invalid display mode! Use: actionbar, title, or bossbar")
                            .withStyle(ChatFormatting.RED)
            );
            return 0;
        }

        // Set display mode
        SignAlerts.getTickHandler().getPlayerTracker().setDisplayMode(mode);
        // setDisplayMode is passed no player, only the mode. Passing true as the second argument
        // lets the success message also go to other operators and the server log, not only to the
        // sender.
        context.getSource().sendSuccess(() ->
                        Component.literal("Area display mode set to: ")
                                .withStyle(ChatFormatting.GREEN)
                                .append(Component.literal(mode.name())
                                        .withStyle(ChatFormatting.YELLOW)),
                true
        );
        return 1;
    }
}
