// Stand-in for the game client (Minecraft, which is not rebuilt here): one client level with the player
// at 0,0,0, the client tick, rendering of each cat on demand, and the typed commands that make cats and
// act on them.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;

public class Minecraft {
    private static Minecraft instance;
    public final PrintStream out;
    public ClientLevel level = new ClientLevel();
    public Player player = new Player(UUID.nameUUIDFromBytes("player".getBytes(StandardCharsets.UTF_8)), level);
    private final SoundManager soundManager = new SoundManager(this);
    private final Map<String, Cat> cats = new LinkedHashMap<>();
    private boolean paused;

    private Minecraft(PrintStream out) {
        this.out = out;
        level.entities.add(player);
    }

    /** Starts a client whose loader runs the mods' client entrypoints with the given game folder. */
    public static Minecraft start(Path gameDir, PrintStream out) throws ReflectiveOperationException, IOException {
        instance = new Minecraft(out);
        FabricLoader.getInstance().launch(gameDir);
        return instance;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isPaused() {
        return paused;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * End-tick listeners run on paused ticks too, as Fabric's do in the game, while hurt timers
     * and sound ticks are held.
     */
    public void tick() {
        if (!paused) {
            for (Entity entity : level.entitiesForRendering()) {
                if (entity instanceof LivingEntity living && living.hurtTime > 0) living.hurtTime--;
            }
        }
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) listener.onEndTick(this);
        if (!paused) soundManager.tick();
    }

    /** Renders each cat in the level, through the renderer registered for cats, or the game's own. */
    public void render() {
        EntityRendererProvider<Cat> registered = EntityRendererRegistry.get(EntityTypes.CAT);
        EntityRendererProvider<Cat> provider = registered != null ? registered : CatRenderer::new;
        EntityRenderer<Cat, ?> renderer = provider.create(new EntityRendererProvider.Context());
        SubmitNodeCollector nodes = new SubmitNodeCollector(out);
        // Only cats are drawn, in spawn order, each at partial tick 0 with a blank camera state
        // and a fresh pose stack.
        cats.forEach((name, cat) -> {
            if (cat.level != level || cat.removed) return;
            out.println("render " + name);
            draw(renderer, cat, nodes);
        });
    }

    private static <S extends EntityRenderState> void draw(EntityRenderer<Cat, S> renderer, Cat cat,
                                                           SubmitNodeCollector nodes) {
        S state = renderer.createRenderState();
        renderer.extractRenderState(cat, state, 0F);
        renderer.submit(state, new PoseStack(), nodes, new CameraRenderState());
    }

    /** The name of the cat standing at x, z, or "?". */
    public String nameAt(double x, double z) {
        return cats.entrySet().stream().filter(entry -> entry.getValue().x == x && entry.getValue().z == z)
                .map(Map.Entry::getKey).findFirst().orElse("?");
    }

    public Cat cat(String name) {
        Cat cat = cats.get(name);
        if (cat == null) throw new NoSuchElementException("no cat named " + name);
        return cat;
    }

    /**
     * Typed commands have no counterpart in the game client; they make the world events the tests
     * need, and a bad name or argument prints a message instead of throwing.
     */
    public void command(String line) throws InterruptedException {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "cat" -> spawn(words);
                case "move" -> {
                    cat(words[1]).x = Double.parseDouble(words[2]);
                    cat(words[1]).z = Double.parseDouble(words[3]);
                }
                case "health" -> cat(words[1]).setHealth(Float.parseFloat(words[2]));
                case "untame" -> cat(words[1]).owner = null;
                case "silence" -> cat(words[1]).silent = true;
                case "remove" -> remove(cat(words[1]));
                case "feed" -> feed(cat(words[1]), words.length > 2 ? words[2] : "cod");
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        tick();
                        Thread.sleep(50L);
                    }
                }
                case "pause" -> paused = true;
                case "resume" -> paused = false;
                // Switching level leaves the cats where they are: they keep the old level and stop
                // rendering until they are moved by hand.
                case "level" -> {
                    level = new ClientLevel();
                    player.level = level;
                    player.x = player.y = player.z = 0D;
                    level.entities.add(player);
                }
                case "render" -> render();
                default -> out.println("unknown command: " + line.trim());
            }
        } catch (NoSuchElementException e) {
            out.println(e.getMessage());
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            out.println("bad arguments: " + line.trim());
        }
    }

    /** cat NAME X Z [COAT] [wild] [baby] [silent]; the same name is the same cat in every run. */
    private void spawn(String[] words) {
        List<String> rest = Arrays.asList(words).subList(4, words.length);
        String coat = rest.isEmpty() || List.of("wild", "baby", "silent").contains(rest.get(0)) ? "tabby" : rest.get(0);
        // A cat's UUID comes from its name, unlike the random UUIDs the game gives new entities,
        // so a cat keeps its identity across restarts and respawns.
        Cat cat = new Cat(UUID.nameUUIDFromBytes(("cat:" + words[1]).getBytes(StandardCharsets.UTF_8)), level, coat,
                rest.contains("baby"));
        cat.x = Double.parseDouble(words[2]);
        cat.z = Double.parseDouble(words[3]);
        cat.silent = rest.contains("silent");
        if (!rest.contains("wild")) cat.owner = player;
        Cat old = cats.put(words[1], cat);
        if (old != null) remove(old);
        level.entities.add(cat);
    }

    private static void remove(Cat cat) {
        cat.removed = true;
        ((ClientLevel) cat.level).entities.remove(cat);
    }

    private void feed(Cat cat, String item) {
        player.held = new ItemStack(item);
        for (UseEntityCallback callback : UseEntityCallback.EVENT.listeners()) {
            if (callback.interact(player, level, InteractionHand.MAIN_HAND, cat, new EntityHitResult(cat))
                    != InteractionResult.PASS) break;
        }
    }
}
