/*
 * Client entry point that plays a song once for each tamed cat and animates that cat while the
 * song lasts. Each client tick ends sounds that have finished or gone out of range, then starts
 * sounds for the nearest eligible cats within 24 blocks, up to MAX_SINGERS at once. Playback
 * records which cat UUIDs have already sung, keeps that record in a JSON file in the game
 * directory, and grants one replay when the player's food visibly raises a cat's health. The
 * renderer asks frame() for the current picture, and frame() works it out from the elapsed time of
 * the cat's sound on Clock, a clock that stands still while the game is paused.
 */
package com.drarivio.animatedcats;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.feline.Cat;

public final class AnimatedCats implements ClientModInitializer {
    public static final String ID = "animatedcats";
    public static final int FRAME_COUNT = 205;
    public static final double CLIP_SECONDS = 6.896326530612245;
    public static final long CLIP_NANOS = 6_896_326_531L;

    private static AnimatedCats instance;

    /**
     * Holds at most one live sound per cat UUID. It is shared with frame(), which the renderer
     * calls.
     */
    private final Map<UUID, FollowingCatSound> sounds = new HashMap<>();
    private final Playback playback = new Playback();
    private final Path historyFile =
            FabricLoader.getInstance().getGameDir().resolve("animatedcats/played-cats.json");
    private ClientLevel lastLevel;
    private long clientTick;

    static final Setting<Double> VOLUME = new Setting<>(0.65);
    static final Setting<Double> SCALE = new Setting<>(1.1);
    static final Setting<Integer> MAX_SINGERS = new Setting<>(16);

    static final class Setting<T> {
        private final T value;
        Setting(T value) {
            this.value = value;
        }
        T get() {
            return value;
        }
    }

    @Override public void onInitializeClient() {
        // The static instance lets the static frame() reach the sounds of this initializer.
        instance = this;
        loadHistory();
        ClientTickEvents.END_CLIENT_TICK.register(mc -> tick());
        EntityRendererRegistry.register(EntityTypes.CAT, AnimatedCatRenderer::new);
        // Only records that the local player fed their own tamed cat while it was below full
        // health. The interaction itself passes through unchanged.
        UseEntityCallback.EVENT.register((player, world, hand, target, hit) -> {
            if (world.isClientSide() && target instanceof Cat cat
                    && player == Minecraft.getInstance().player && cat.isAlive() && cat.isTame()
                    && cat.isOwnedBy(player) && cat.isFood(player.getItemInHand(hand))) {
                playback.watchFeeding(cat.getUUID(), cat.getHealth(), cat.getMaxHealth(), clientTick);
            }
            return InteractionResult.PASS;
        });
    }

    /** Freezes the animation clock while the game is paused. */
    public static void updateClock() {
        Clock.setPaused(Minecraft.getInstance().isPaused());
    }

    static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    private void tick() {
        Minecraft mc = Minecraft.getInstance();
        Clock.setPaused(mc.isPaused());
        // A world change or disconnect stops every sound and drops pending feeds. The tick counter
        // restarts, so the feed windows are measured within one world.
        if (mc.level != lastLevel) {
            sounds.values().forEach(mc.getSoundManager()::stop);
            sounds.clear();
            playback.clearFeeding();
            clientTick = 0L;
            lastLevel = mc.level;
        }
        // Returning here while paused means clientTick does not advance, so a feeding window
        // cannot run out during a pause.
        if (mc.level == null || mc.player == null || mc.isPaused()) return;
        clientTick++;
        playback.pruneFeeding(clientTick);
        sounds.entrySet().removeIf(entry -> {
            FollowingCatSound sound = entry.getValue();
            Cat cat = sound.cat();
            // 24 * 24 = 576 is the squared 24-block range, which saves a square root.
            if (sound.elapsedNanos() >= CLIP_NANOS || !cat.isAlive() || cat.isRemoved()
                    || !cat.isTame() || cat.isSilent() || cat.level() != mc.level
                    || cat.distanceToSqr(mc.player) > 24D * 24D) {
                mc.getSoundManager().stop(sound);
                return true;
            }
            return false;
        });
        List<Cat> nearby = new ArrayList<>();
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity instanceof Cat cat) {
                // A cat that is untamed or dead loses any pending feed and any replay it has
                // earned.
                if (!cat.isTame() || !cat.isAlive()) {
                    playback.cancelFeeding(cat.getUUID());
                    continue;
                }
                playback.observeHealth(cat.getUUID(), cat.getHealth(), clientTick);
                if (!cat.isSilent() && playback.needsPlayback(cat.getUUID())
                        && cat.distanceToSqr(mc.player) <= 24D * 24D) {
                    nearby.add(cat);
                }
            }
        }
        // Sorting nearest first means the MAX_SINGERS limit favours close cats. A cat that already
        // has a sound is not blocked by the limit and gets its sound replaced.
        nearby.sort(Comparator.comparingDouble(cat -> cat.distanceToSqr(mc.player)));
        boolean changed = false;
        for (Cat cat : nearby) {
            FollowingCatSound previous = sounds.get(cat.getUUID());
            if (previous == null && sounds.size() >= MAX_SINGERS.get()) continue;
            // This is read before claim(), because claim() marks the cat as played.
            boolean firstPlay = !playback.hasPlayed(cat.getUUID());
            // claim() uses up a pending replay, so a cat healed by food sings once more and no
            // more.
            if (!playback.claim(cat.getUUID())) continue;
            if (previous != null) mc.getSoundManager().stop(previous);
            FollowingCatSound sound = new FollowingCatSound(cat);
            sounds.put(cat.getUUID(), sound);
            mc.getSoundManager().play(sound);
            changed |= firstPlay;
        }
        // History is written only when a cat sang for the first time, because replays do not
        // change the played set.
        if (changed) saveHistory();
    }

    static int frame(Cat cat, float partialTick) {
        FollowingCatSound sound = instance == null ? null : instance.sounds.get(cat.getUUID());
        // The identity check keeps the animation off a different Cat object that has the same
        // UUID.
        if (sound == null || sound.cat() != cat) return -1;
        return Playback.frameAtNanos(sound.elapsedNanos());
    }

    private void loadHistory() {
        if (!Files.exists(historyFile)) return;
        try (var reader = Files.newBufferedReader(historyFile)) {
            // The file is a JSON array of UUID strings. On any read or parse error the load stops,
            // but the UUIDs already claimed stay marked as played.
            for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonArray()) {
                playback.claim(UUID.fromString(entry.getAsString()));
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.getLogger().warn("Could not read Animated Cats playback history", e);
        }
    }

    private void saveHistory() {
        JsonArray ids = new JsonArray();
        playback.played.forEach(id -> ids.add(id.toString()));
        try {
            Files.createDirectories(historyFile.getParent());
            Files.writeString(historyFile, ids.toString());
        } catch (IOException e) {
            LogUtils.getLogger().warn("Could not save Animated Cats playback history", e);
        }
    }

    /** Tracks which cats have sung and which earned a replay by being healed with food. */
    static final class Playback {
        private final Set<UUID> played = new HashSet<>();
        private final Set<UUID> healingReplays = new HashSet<>();
        private final Map<UUID, HealingFeed> feeding = new HashMap<>();

        /**
         * Returns true for a first play or a pending replay, and clears the replay either way. For
         * example, a played cat with a replay returns true once, then false.
         */
        boolean claim(UUID cat) {
            boolean replay = healingReplays.remove(cat);
            boolean firstPlay = played.add(cat);
            return firstPlay || replay;
        }

        boolean hasPlayed(UUID cat) {
            return played.contains(cat);
        }

        boolean needsPlayback(UUID cat) {
            return !hasPlayed(cat) || healingReplays.contains(cat);
        }

        /**
         * Feeds are only watched while health is finite, positive and below maximum, since a cat
         * at full health cannot be healed.
         */
        boolean watchFeeding(UUID cat, float health, float maxHealth, long tick) {
            if (!Float.isFinite(health) || !Float.isFinite(maxHealth)
                    || health <= 0F || health >= maxHealth) return false;
            feeding.put(cat, new HealingFeed(health, tick));
            return true;
        }

        boolean observeHealth(UUID cat, float health, long tick) {
            HealingFeed feed = feeding.get(cat);
            if (feed == null) return false;
            // A feed stays valid for 60 ticks after feeding. After that, or on bad health, it is
            // dropped without a replay.
            if (tick - feed.tick > 60L || !Float.isFinite(health) || health <= 0F) {
                feeding.remove(cat);
                return false;
            }
            // Any rise of more than 0.0001 over the last seen health counts as healing. A drop
            // lowers the baseline that later readings are compared with.
            if (health > feed.previousHealth + 0.0001F) {
                feeding.remove(cat);
                healingReplays.add(cat);
                return true;
            }
            feed.previousHealth = health;
            return false;
        }

        void pruneFeeding(long tick) {
            // Also ends feeds for cats that no longer show up in the render scan.
            feeding.entrySet().removeIf(entry -> tick - entry.getValue().tick > 60L);
        }
        void cancelFeeding(UUID cat) {
            feeding.remove(cat);
            healingReplays.remove(cat);
        }
        void clearFeeding() {
            feeding.clear();
            healingReplays.clear();
        }

        private static final class HealingFeed {
            private float previousHealth;
            private final long tick;

            HealingFeed(float health, long tick) {
                previousHealth = health;
                this.tick = tick;
            }
        }

        /** Maps elapsed time to a frame index, or -1 once the clip has ended. */
        static int frameAtNanos(long elapsed) {
            if (elapsed >= CLIP_NANOS) return -1;
            // Example: half of CLIP_NANOS elapsed gives 3_448_163_265 * 205 / 6_896_326_531 = 102
            // with integer division. The product stays far below the long limit, because elapsed
            // is under CLIP_NANOS here.
            return (int) ((Math.max(0L, elapsed) * FRAME_COUNT) / CLIP_NANOS);
        }
    }

    /** Monotonic nanosecond clock that only advances while the game is unpaused. */
    static final class Clock {
        private static long pausedTotal;
        /**
         * -1 means the clock is running. Any other value is the System.nanoTime() reading taken
         * when the pause began.
         */
        private static long pauseStart = -1L;

        static synchronized void setPaused(boolean paused) {
            long now = System.nanoTime();
            if (paused && pauseStart < 0) pauseStart = now;
            if (!paused && pauseStart >= 0) {
                // Example: a pause from 10 s to 13 s adds 3 s to pausedTotal, so now() takes up
                // again from where it froze.
                pausedTotal += now - pauseStart;
                pauseStart = -1L;
            }
        }

        static synchronized long now() {
            // While paused, now() returns the frozen value, so elapsed times stop growing.
            return (pauseStart >= 0 ? pauseStart : System.nanoTime()) - pausedTotal;
        }
    }
}
