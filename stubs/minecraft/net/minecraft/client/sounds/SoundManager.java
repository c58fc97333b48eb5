// Stand-in for the game's sound manager (Minecraft, which no sound engine is rebuilt for): prints each
// sound that starts or stops, ticks the playing ones, and refuses a sound event that the sounds.json
// of its namespace does not define.
package net.minecraft.client.sounds;

import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.resources.Identifier;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SoundManager {
    private final Minecraft client;
    /** The playing sounds, with the name of the cat each one follows. */
    private final Map<AbstractTickableSoundInstance, String> playing = new LinkedHashMap<>();

    public SoundManager(Minecraft client) {
        this.client = client;
    }

    public void play(AbstractTickableSoundInstance sound) {
        if (!sound.canPlaySound() || playing.containsKey(sound)) return;
        if (!defined(sound.getLocation())) {
            client.out.println("sound unknown " + sound.getLocation() + ", not played");
            return;
        }
        if (sound.getVolume() <= 0F && !sound.canStartSilent()) return;
        String cat = client.nameAt(sound.getX(), sound.getZ());
        playing.put(sound, cat);
        client.out.printf("sound start %s following %s at (%.2f, %.2f, %.2f) volume %.2f%n", sound.getLocation(),
                cat, sound.getX(), sound.getY(), sound.getZ(), sound.getVolume());
    }

    public void stop(AbstractTickableSoundInstance sound) {
        String cat = playing.remove(sound);
        if (cat != null) client.out.println("sound stop " + sound.getLocation() + " following " + cat);
    }

    public void tick() {
        for (AbstractTickableSoundInstance sound : playing()) {
            sound.tick();
            if (sound.isStopped()) stop(sound);
        }
    }

    public List<AbstractTickableSoundInstance> playing() {
        return List.copyOf(playing.keySet());
    }

    private static boolean defined(Identifier event) {
        String path = Identifier.fromNamespaceAndPath(event.namespace(), "sounds.json").asset();
        try (InputStream in = SoundManager.class.getClassLoader().getResourceAsStream(path)) {
            return in != null && JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().has(event.getPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
