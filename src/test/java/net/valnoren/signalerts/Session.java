package net.valnoren.signalerts;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.Main;

/** Runs a session on the host's console, as a server owner does, and returns the lines it printed. */
final class Session {
    private Session() {
    }

    /**
     * Each call starts the host with these lines as its console input and returns every printed
     * line. The world and config persist until reset.
     */
    static List<String> run(String lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Main.run(new BufferedReader(new StringReader(lines)), new PrintStream(out, true, StandardCharsets.UTF_8), Path.of("world"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /** The line without its style tags such as "[gold]" or "[aqua underline click /tp @s 0 64 3]". */
    static String plain(String line) {
        // Tags start with a lower-case word, so "[0, 64, 3]" and "[Area 5]" are kept.
        return line.replaceAll("\\[[a-z_]+(?: [^\\]]+)?]", "");
    }

    /** A new world and no config, as on a fresh server. */
    static void reset() {
        for (String folder : List.of("config", "world")) {
            // Files.walk throws on a missing folder, hence the check.
            try (Stream<Path> files = Files.exists(Path.of(folder)) ? Files.walk(Path.of(folder)) : Stream.empty()) {
                // Reverse order puts each file ahead of its folder, so every folder is empty when
                // it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
