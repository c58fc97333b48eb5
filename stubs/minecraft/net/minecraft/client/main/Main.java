// Stand-in for the game's launcher (Minecraft, which is not rebuilt here): starts the client with
// --gameDir DIR (default: the working folder) and passes it one typed command a line until input ends.
package net.minecraft.client.main;

import net.minecraft.client.Minecraft;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "");
        Minecraft client = Minecraft.start(gameDir, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) client.command(line);
    }
}
