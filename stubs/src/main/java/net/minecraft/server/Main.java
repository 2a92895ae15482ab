// Stand-in for the Minecraft dedicated server's console: starts the stand-in server over a world folder with the mods
// loaded, reads a session line by line (see README) and prints what each player receives.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.entity.SignTextSlot;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public final class Main {
    /**
     * Only lines starting with these words may run before the server starts; any other line, even
     * "start", starts it first.
     */
    private static final Set<String> WORLD_LINES = Set.of("sign", "text", "wax", "dye", "glow", "break");
    private static final SignBlock SIGN = new SignBlock(BlockBehaviour.Properties.of().noOcclusion());

    private final MinecraftServer server;
    private final PrintStream out;
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private boolean started;

    private Main(MinecraftServer server, PrintStream out) {
        this.server = server;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out, Path.of("world"));
    }

    /** Runs a session until "stop" or the end of input, which stops the server too. */
    public static void run(BufferedReader in, PrintStream out, Path worldFolder) throws IOException {
        Main console = new Main(new MinecraftServer(worldFolder), out);
        String line;
        // After "stop" or end of input, "stop" still runs, so empty input starts and then stops
        // the server.
        while ((line = in.readLine()) != null && !line.strip().equals("stop")) {
            console.handle(line.stripLeading());
        }
        console.handle("stop");
    }

    private void handle(String line) {
        if (line.isBlank() || line.startsWith("#")) return;
        String[] words = line.split(" +");
        // Lines before "start" prepare the world; any other line starts the server first
        if (!started && !WORLD_LINES.contains(words[0])) {
            server.start();
            started = true;
        }
        try {
            run(line, words);
        } catch (RuntimeException e) {
            // A failing line is reported and the session goes on.
            out.println("Cannot run '" + line + "': " + e);
        }
        printReceived();
    }

    private void run(String line, String[] words) {
        switch (words[0]) {
            case "start" -> { }
            // A third word "op" joins at permission level 4, otherwise 0.
            case "join" -> players.put(words[1], server.addPlayer(words[1], words.length > 2 && words[2].equals("op") ? 4 : 0));
            case "move" -> {
                player(words[1]).moveTo(new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                if (words.length > 6) player(words[1]).setRot(Float.parseFloat(words[5]), Float.parseFloat(words[6]));
            }
            case "dimension" -> player(words[1]).teleport(new TeleportTransition(level(words[2]), player(words[1]).position()));
            case "leave" -> player(words[1]).disconnect();
            case "sign" -> server.overworld().setBlock(pos(words), SIGN.defaultBlockState());
            case "text" -> {
                // The sixth field onward holds the lines split at "|", keeping empty ones, then
                // padded or cut to four: "A||B" gives A, empty, B, empty.
                List<String> lines = new ArrayList<>(Arrays.asList(line.split(" ", 6)[5].split("\\|", -1)));
                while (lines.size() < 4) lines.add("");
                List<Component> messages = lines.stream().limit(4).<Component>map(Component::literal).toList();
                sign(words).updateText(text -> new SignText(messages, text.color(), text.hasGlowingText()), slot(words));
            }
            case "dye" -> sign(words).updateText(text -> new SignText(text.messages(),
                    DyeColor.valueOf(words[5].toUpperCase(Locale.ROOT)), text.hasGlowingText()), slot(words));
            case "glow" -> sign(words).updateText(text -> new SignText(text.messages(), text.color(), true), slot(words));
            case "wax" -> sign(words).setWaxed(true);
            case "break" -> server.overworld().setBlock(pos(words), BlockState.AIR);
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 20; i > 0; i--) server.tick();
            }
            case "complete" -> {
                // words[1] is the player name with its colon; everything after ": " is the text to
                // complete.
                String name = words[1].substring(0, words[1].length() - 1);
                out.println(name + " completions: " + server.complete(player(name).createCommandSourceStack(), line.substring(line.indexOf(": ") + 2)));
            }
            case "stop" -> server.stop();
            default -> {
                if (line.startsWith("/")) {
                    server.runCommand(server.createCommandSourceStack(), line);
                } else if (words[0].endsWith(":")) {
                    ServerPlayer player = player(words[0].substring(0, words[0].length() - 1));
                    server.runCommand(player.createCommandSourceStack(), line.substring(line.indexOf(": ") + 2).strip());
                } else {
                    out.println("Unknown line: " + line);
                }
            }
        }
    }

    /** Prints what each player and the console received, with particle packets summed by colour. */
    private void printReceived() {
        players.forEach((name, player) -> {
            Map<String, Integer> particles = new TreeMap<>();
            for (String received : player.takeReceived()) {
                if (received.startsWith("particles: ")) {
                    // Eleven characters drop "particles: "; counts per colour print after the
                    // other lines, sorted by colour.
                    particles.merge(received.substring(11), 1, Integer::sum);
                } else {
                    out.println(name + " " + received);
                }
            }
            particles.forEach((particle, count) -> out.println(name + " particles: " + count + " " + particle));
        });
        server.consoleMessages().forEach(message -> out.println("Server " + message));
        server.consoleMessages().clear();
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) throw new IllegalArgumentException("no player " + name);
        return player;
    }

    private ServerLevel level(String name) {
        for (ServerLevel level : server.getAllLevels()) {
            if (level.dimension().identifier().path().equals(name)) return level;
        }
        throw new IllegalArgumentException("no dimension " + name);
    }

    private static BlockPos pos(String[] words) {
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private SignBlockEntity sign(String[] words) {
        if (server.overworld().getBlockEntity(pos(words)) instanceof SignBlockEntity sign) return sign;
        throw new IllegalArgumentException("no sign at " + pos(words).toShortString());
    }

    private static SignTextSlot slot(String[] words) {
        return SignTextSlot.valueOf(words[4].toUpperCase(Locale.ROOT));
    }
}
