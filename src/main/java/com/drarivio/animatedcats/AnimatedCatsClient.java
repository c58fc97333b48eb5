package com.drarivio.animatedcats;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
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

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Client-side orchestration: which cat plays, when, and for how long.
 *
 *   - each tamed cat plays once; the played cats are persisted to disk;
 *   - feeding a hurt tamed cat that then visibly heals replays it once
 *     without changing the saved history;
 *   - only the nearest MAX_SINGERS cats play at once;
 *   - all sounds are stopped and forgotten when the level changes.
 */
public final class AnimatedCatsClient {

    public static final String ID = "animatedcats";

    /** Frames in the animation. */
    public static final int FRAME_COUNT = 205;

    /** The clap's exact length. */
    public static final double CLIP_SECONDS = 6.896326530612245;
    /**
     * CLIP_SECONDS in nanoseconds, rounded up: 6.896326530612245 s is 6896326530.61 ns, stored as
     * 6896326531.
     */
    public static final long CLIP_NANOS = 6896326531L;

    private static AnimatedCatsClient instance;

    /** On-screen frame for a cat, or -1 while it is not singing. */
    static int frame(Cat cat, float partialTick) {
        // A sound still stored under this UUID but following a different Cat object, such as a
        // re-created entity, does not animate this one.
        FollowingCatSound sound = instance == null ? null : instance.sounds.get(cat.getUUID());
        return sound == null || sound.cat() != cat ? -1 : Playback.frameAtNanos(sound.elapsedNanos());
    }

    /**
     * At most one sound per cat UUID; a replay replaces the entry.
     */
    private final Map<UUID, FollowingCatSound> sounds = new HashMap<>();
    private final Playback playback = new Playback();
    /**
     * One history file for every world and server, holding cat UUIDs.
     */
    private final Path historyFile = FMLPaths.GAMEDIR.get().resolve("animatedcats/played-cats.json");
    private ClientLevel lastLevel;
    // Client tick counter used to time healing replays.
    private long clientTick;

    static final ForgeConfigSpec.DoubleValue VOLUME;
    static final ForgeConfigSpec.DoubleValue SCALE;
    static final ForgeConfigSpec.IntValue MAX_SINGERS;
    private static final ForgeConfigSpec CONFIG;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        VOLUME = builder.comment("Clapping audio volume; also controlled by Friendly Creatures and Master sliders.")
                .defineInRange("songVolume", 0.65D, 0.0D, 1.0D);
        SCALE = builder.comment("Billboard height in blocks. Kittens render at half size.")
                .defineInRange("animationHeight", 1.1D, 0.25D, 3.0D);
        MAX_SINGERS = builder.comment("Maximum nearest audible cats, to keep large cat colonies manageable.")
                .defineInRange("maxSingingCats", 16, 1, 64);
        CONFIG = builder.build();
    }

    public static void initialize(FMLJavaModLoadingContext context) {
        new AnimatedCatsClient(context);
    }

    private AnimatedCatsClient(FMLJavaModLoadingContext context) {
        // Set before any listener is registered; until then frame() returns -1.
        instance = this;
        loadHistory();
        context.registerConfig(ModConfig.Type.CLIENT, CONFIG);
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(this::registerRenderers);
        TickEvent.ClientTickEvent.Post.BUS.addListener(this::tick);
        TickEvent.RenderTickEvent.Pre.BUS.addListener(this::renderFrame);
        PlaySoundSourceEvent.BUS.addListener(this::soundStarted);
        PlayerInteractEvent.EntityInteractSpecific.BUS.addListener(this::feeding);
    }

    static Identifier resource(String path) {
        return Identifier.fromNamespaceAndPath(ID, path);
    }

    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EntityTypes.CAT, AnimatedCatRenderer::new);
    }

    /** Keeps the animation clock's pause state current every frame. */
    private void renderFrame(TickEvent.RenderTickEvent.Pre event) {
        // Updated every rendered frame as well as every tick, so a pause is caught between ticks.
        Clock.setPaused(Minecraft.getInstance().isPaused());
    }

    /** Starts watching for a health rise when the owner feeds a tamed cat. */
    private void feeding(PlayerInteractEvent.EntityInteractSpecific event) {
        // Only the client-side copy of the interaction is handled.
        if (!(event.getTarget() instanceof Cat cat) || !cat.level().isClientSide()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Only the local player feeding its own living tamed cat with food starts a watch.
        if (event.getEntity() == minecraft.player && cat.level() == minecraft.level && cat.isAlive()
                && cat.isTame() && cat.isOwnedBy(event.getEntity()) && cat.isFood(event.getItemStack())) {
            playback.watchFeeding(cat.getUUID(), cat.getHealth(), cat.getMaxHealth(), clientTick);
        }
    }

    /** Marks when the sound actually starts playing. */
    private void soundStarted(PlaySoundSourceEvent event) {
        if (event.getSound() instanceof FollowingCatSound catSound) {
            catSound.markPlaybackStarted();
        }
    }

    private void tick(TickEvent.ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        Clock.setPaused(minecraft.isPaused());

        // lastLevel starts as null, so nothing is cleared before the first level loads.
        if (minecraft.level != lastLevel) {
            // Level changed: stop and forget all sounds and pending feeds.
            sounds.values().forEach(minecraft.getSoundManager()::stop);
            sounds.clear();
            playback.clearFeeding();
            // Safe to restart at zero because every pending feed was cleared above.
            clientTick = 0L;
            lastLevel = minecraft.level;
        }

        // Returning before the increment keeps the 60-tick healing window from running while
        // paused.
        if (minecraft.level == null || minecraft.player == null || minecraft.isPaused()) {
            return;
        }
        clientTick++;
        playback.pruneFeeding(clientTick);

        // A sound is stopped once the clip has ended, or the cat is gone, untamed, silenced, in
        // another level or beyond 24 blocks (576 squared). This frees its singer slot.
        sounds.entrySet().removeIf(entry -> {
            FollowingCatSound sound = entry.getValue();
            Cat cat = sound.cat();
            if (sound.elapsedNanos() < CLIP_NANOS && cat.isAlive() && !cat.isRemoved() && cat.isTame()
                    && !cat.isSilent() && cat.level() == minecraft.level
                    && cat.distanceToSqr(minecraft.player) <= 24.0D * 24.0D) {
                return false;
            }

            minecraft.getSoundManager().stop(sound);
            return true;
        });

        List<Cat> nearby = new ArrayList<>();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (!(entity instanceof Cat cat)) {
                continue;
            }

            if (!cat.isTame() || !cat.isAlive()) {
                // Untamed or dead cats drop any pending healing replay.
                playback.cancelFeeding(cat.getUUID());
                continue;
            }

            // Observed before needsPlayback, so a heal seen this tick can start the replay this
            // same tick.
            playback.observeHealth(cat.getUUID(), cat.getHealth(), clientTick);
            if (!cat.isSilent() && playback.needsPlayback(cat.getUUID())
                    && cat.distanceToSqr(minecraft.player) <= 24.0D * 24.0D) {
                nearby.add(cat);
            }
        }
        // Nearest first, so the closest cats get the limited slots.
        nearby.sort(Comparator.comparingDouble(cat -> cat.distanceToSqr(minecraft.player)));

        boolean changed = false;
        for (Cat cat : nearby) {
            FollowingCatSound previous = sounds.get(cat.getUUID());
            // A cat with a running sound reuses its slot. Otherwise the cap is checked before
            // claim(), so a skipped cat is not marked played and stays pending until a slot frees.
            // Lowering the limit never stops running sounds.
            if (previous == null && sounds.size() >= MAX_SINGERS.get()) {
                continue;
            }

            // Read before claim(), which adds the cat to played.
            boolean firstPlay = !playback.hasPlayed(cat.getUUID());
            if (!playback.claim(cat.getUUID())) {
                continue;
            }

            // The old sound is stopped before the new one replaces it in the map, so one cat never
            // plays twice at once.
            if (previous != null) {
                minecraft.getSoundManager().stop(previous);
            }

            FollowingCatSound sound = new FollowingCatSound(cat);
            sounds.put(cat.getUUID(), sound);
            minecraft.getSoundManager().play(sound);

            // A healing replay does not change the saved history.
            changed |= firstPlay;
        }
        // Written at most once per tick, and only when a first play occurred.
        if (changed) {
            saveHistory();
        }
    }

    private void loadHistory() {
        if (!Files.exists(historyFile)) {
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(historyFile)) {
            for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonArray()) {
                // Marks each stored cat as played. Malformed JSON or a bad UUID stops loading
                // there and keeps the entries read so far.
                playback.claim(UUID.fromString(entry.getAsString()));
            }
        } catch (IOException | RuntimeException exception) {
            LogUtils.getLogger().warn("Could not read Animated Cats playback history", exception);
        }
    }

    private void saveHistory() {
        JsonArray ids = new JsonArray();
        // The whole set is rewritten each time, in no fixed order.
        playback.played.forEach(id -> ids.add(id.toString()));
        try {
            Files.createDirectories(historyFile.getParent());
            Files.writeString(historyFile, ids.toString());
        } catch (IOException exception) {
            LogUtils.getLogger().warn("Could not save Animated Cats playback history", exception);
        }
    }

    /**
     * Tracks which cats have already played, which cats are waiting for a
     * health rise after being fed, and which have a pending healing replay.
     */
    static final class Playback {
        private final Set<UUID> played = new HashSet<>();
        private final Set<UUID> healingReplays = new HashSet<>();
        private final Map<UUID, HealingFeed> feeding = new HashMap<>();

        boolean claim(UUID cat) {
            // A cat may play if it never played before or has a pending
            // healing replay; either way the replay is consumed.
            boolean replay = healingReplays.remove(cat);
            // add() is true only the first time, so a replay leaves the history unchanged.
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
         * Start waiting for this cat's health to rise after feeding.
         */
        boolean watchFeeding(UUID cat, float health, float maxHealth, long tick) {
            // Only a cat with positive, less than full health can visibly heal.
            if (!Float.isFinite(health) || !Float.isFinite(maxHealth)
                    || health <= 0.0F || health >= maxHealth) {
                return false;
            }
            // Feeding again replaces the watch and restarts the 60-tick window from the new
            // health.
            feeding.put(cat, new HealingFeed(health, tick));
            return true;
        }

        /**
         * Confirm healing within 60 ticks of feeding and queue one replay
         * without changing the saved history.
         */
        boolean observeHealth(UUID cat, float health, long tick) {
            HealingFeed feed = feeding.get(cat);
            if (feed == null) {
                return false;
            }
            // Past 60 ticks (three seconds at 20 ticks per second), or at NaN or zero health, the
            // watch ends with no replay.
            if (tick - feed.tick > 60L || !Float.isFinite(health) || health <= 0.0F) {
                feeding.remove(cat);
                return false;
            }
            // The 1.0E-4 margin ignores float noise, so only a real rise counts.
            if (health > feed.previousHealth + 1.0E-4F) {
                feeding.remove(cat);
                healingReplays.add(cat);
                return true;
            }
            // Track the latest health so only a rise after it counts.
            feed.previousHealth = health;
            return false;
        }

        void pruneFeeding(long tick) {
            // Expires watches for cats no longer seen, since observeHealth runs only for cats in
            // view.
            feeding.entrySet().removeIf(entry -> tick - entry.getValue().tick > 60L);
        }

        void cancelFeeding(UUID cat) {
            // Also drops a replay that was queued but not yet started.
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
                this.previousHealth = health;
                this.tick = tick;
            }
        }

        static int frameAtNanos(long elapsed) {
            if (elapsed >= CLIP_NANOS) {
                return -1;
            }
            // For example, half the clip (3448163265 ns) times 205 over 6896326531 gives frame
            // 102. The product stays below about 1.4e12, so it cannot overflow, and the last frame
            // is 204.
            return (int) (Math.max(0L, elapsed) * FRAME_COUNT / CLIP_NANOS);
        }
    }

    /**
     * The animation's clock. While the client is paused it does not move,
     * so resuming continues from the same point instead of skipping ahead.
     */
    static final class Clock {
        private static long pausedTotal;
        /**
         * -1 means not paused.
         */
        private static long pauseStart = -1;

        /**
         * Repeated calls with the same state change nothing. Pausing at 10 s and resuming at 13 s
         * adds 3 s to pausedTotal.
         */
        static synchronized void setPaused(boolean paused) {
            long now = System.nanoTime();
            if (paused && pauseStart < 0L) {
                pauseStart = now;
            }
            if (!paused && pauseStart >= 0L) {
                pausedTotal += now - pauseStart;
                pauseStart = -1L;
            }
        }

        static synchronized long now() {
            // While paused, this returns the value frozen at pauseStart, so the animation holds
            // still.
            return (pauseStart >= 0L ? pauseStart : System.nanoTime()) - pausedTotal;
        }
    }
}
