// Stand-in for Minecraft: who runs a command (a player or the console), where, with which permission, and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerLevel level;
    private final ServerPlayer player;
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(ServerLevel level, ServerPlayer player, int permissionLevel, Consumer<String> output) {
        this.level = level;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // The broadcastToAdmins flag is ignored here, unlike Minecraft, which with true also
        // passes the message on to other operators.
        output.accept("chat: " + message.get());
    }

    public void sendFailure(Component message) {
        output.accept("error: " + Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
