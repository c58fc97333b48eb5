/*
 * Drives the mod end to end: each test starts a client on a fresh temporary game folder, types
 * commands into it, and checks the text the client prints and the history file it leaves. All
 * output lands in one buffer that out() drains, so each check sees only what came since the last
 * read. The starts and renderedFrame helpers parse that text, so they depend on its exact wording.
 */
package com.drarivio.animatedcats;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of ../shared/jobs.md, through the mod as the stand-in loader and client start and drive it. */
class JobsTest {
    /**
     * JUnit makes a new folder for each test, so no history carries over from one test to the
     * next.
     */
    @TempDir Path dir;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private Minecraft mc;

    /**
     * A second call in one test reuses the folder, so the new client reads the history the first
     * one saved, as after a restart.
     */
    private void start(String... commands) throws Exception {
        printed.reset();
        mc = Minecraft.start(dir, new PrintStream(printed, true, UTF_8));
        run(commands);
    }

    private void run(String... commands) throws InterruptedException {
        for (String command : commands) mc.command(command);
    }

    /** What the client printed since the last call. */
    private String out() {
        String text = printed.toString(UTF_8);
        printed.reset();
        return text;
    }

    private Path history() {
        return dir.resolve("animatedcats/played-cats.json");
    }

    private static int starts(String out, String cat) {
        // Limit -1 keeps a trailing empty piece, so n start lines always give n + 1 pieces. The
        // name is a regex, so "\\w+" counts every cat, and the space after it keeps "Tom" from
        // matching a longer name.
        return out.split("sound start animatedcats:cat_song following " + cat + " ", -1).length - 1;
    }

    private int renderedFrame(String cat) throws InterruptedException {
        run("render");
        // Reads the four digits of the first quad texture printed right under the cat's render
        // line, and fails if the cat was drawn as anything else.
        Matcher m = Pattern.compile("render " + cat + "\n  quad \\S+/frame_(\\d{4})\\.png").matcher(out());
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test void startRegistersTheTickTheRendererAndTheFeedingHook() throws Exception {
        start();
        assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
        assertEquals(1, UseEntityCallback.EVENT.listeners().size());
        assertNotNull(EntityRendererRegistry.get(EntityTypes.CAT));
    }

    @Test void tameNearCatsSingOnceFollowingTheirCat() throws Exception {
        start("cat Tom 3 0", "cat Edge 24 0", "cat Wild 2 0 tabby wild", "cat Shy 2 1 tabby silent",
                "cat Far 25 0", "cat Dead 1 2", "health Dead 0", "tick", "move Tom 5 0", "tick 2");
        String out = out();
        assertTrue(out.contains("sound start animatedcats:cat_song following Tom at (3.00, 0.42, 0.00) volume 0.65"));
        // Only Tom at 3 blocks and Edge at 24 start; the untamed, silent, dead and 25-block cats
        // do not, and Tom starts just once despite the later ticks.
        assertEquals(1, starts(out, "Tom"));
        assertEquals(1, starts(out, "Edge"));
        assertEquals(2, starts(out, "\\w+"));
        AbstractTickableSoundInstance song = mc.getSoundManager().playing().get(0);
        assertEquals(5D, song.getX());
        assertEquals(0.65F, song.getVolume());
    }

    @Test void theNearestSixteenSingAndAPendingCatTakesAFreedSlot() throws Exception {
        start();
        // Spawned farthest first, at x 17 down to 1; only the 16 nearest start, and removing C1
        // lets the waiting C17 start on the next tick.
        for (int i = 17; i >= 1; i--) run("cat C" + i + " " + i + " 0");
        run("tick");
        String out = out();
        assertEquals(16, starts(out, "\\w+"));
        assertEquals(0, starts(out, "C17"));
        run("remove C1", "tick");
        assertEquals(1, starts(out(), "C17"));
    }

    @Test void catsThatSangAreSavedAndStaySilentAfterARestart() throws Exception {
        start("cat Tom 3 0", "tick");
        // The client derives a cat's UUID from its name, so Tom is the same cat after the restart
        // and stays silent while the new Kit sings.
        assertEquals("[\"" + mc.cat("Tom").getUUID() + "\"]", Files.readString(history()));
        start("cat Tom 3 0", "cat Kit 4 0", "tick");
        String out = out();
        assertEquals(0, starts(out, "Tom"));
        assertEquals(1, starts(out, "Kit"));
    }

    @Test void anUnreadableHistoryWarnsAndKeepsTheEntriesReadSoFar() throws Exception {
        UUID tom = UUID.nameUUIDFromBytes("cat:Tom".getBytes(UTF_8));
        Files.createDirectories(history().getParent());
        // The read fails at the middle entry, yet Tom, read before it, stays muted.
        Files.writeString(history(), "[\"" + tom + "\", \"not a cat\", \"" + UUID.randomUUID() + "\"]");
        PrintStream err = System.err;
        ByteArrayOutputStream warnings = new ByteArrayOutputStream();
        System.setErr(new PrintStream(warnings, true, UTF_8));
        try {
            start("cat Tom 3 0", "cat Kit 4 0", "tick");
        } finally {
            System.setErr(err);
        }
        assertTrue(warnings.toString(UTF_8).contains("Could not read Animated Cats playback history"));
        String out = out();
        assertEquals(0, starts(out, "Tom"));
        assertEquals(1, starts(out, "Kit"));
        // An object where the array should be must give no history at all, so Tom sings again.
        Files.writeString(history(), "{}");
        start("cat Tom 3 0", "tick");
        assertEquals(1, starts(out(), "Tom"));
    }

    @Test void aFedHurtCatThatHealsSingsOnceMoreFromTheStart() throws Exception {
        start("cat Tom 3 0", "tick");
        // About 500 ms of play takes Tom near frame 15, and the file is then deleted to show that
        // the replay does not write it back.
        Thread.sleep(500L);
        Files.delete(history());
        // Feeding at 5 and then rising to 8 earns one replay; the second fall and rise without
        // feeding earns none.
        run("health Tom 5", "feed Tom", "health Tom 8", "tick", "health Tom 5", "tick", "health Tom 8", "tick");
        assertEquals(2, starts(out(), "Tom"));
        // The replay starts the animation over, so two ticks later the frame is under 10.
        assertTrue(renderedFrame("Tom") < 10);
        assertFalse(Files.exists(history()));
    }

    @Test void feedingAtFullHealthWithNonFoodOrAnotherOwnersCatOrWithoutATimelyRiseStartsNothing()
            throws Exception {
        start("cat Full 1 0", "cat Stick 2 0", "cat Other 3 0", "cat Slow 4 0", "tick");
        mc.cat("Other").owner = new Player(UUID.randomUUID(), mc.level);
        run("feed Full", "health Full 5", "health Stick 5", "feed Stick stick", "health Other 5", "feed Other",
                "health Slow 5", "feed Slow", "tick", "health Full 8", "health Stick 8", "health Other 8", "tick");
        // mc.tick() skips the 50 ms sleep; these 60 ticks plus the earlier one put Slow's rise
        // past the 60-tick window.
        for (int i = 0; i < 60; i++) mc.tick();
        run("health Slow 8", "tick");
        assertEquals(4, starts(out(), "\\w+"));
    }

    @Test void aSingingCatIsAQuadSteppingThroughItsCoatsFrames() throws Exception {
        start("cat Tom 3 0 calico", "cat Kit 5 0 tabby baby", "cat Wild 2 0 tabby wild", "tick", "health Kit 5",
                "render");
        String out = out();
        assertTrue(out.contains("render Tom\n  quad animatedcats:textures/coats/calico/frame_00"));
        // An adult quad is 0.734 wide and 1.1 high, centred on the cat, with v at 1 at the feet.
        assertTrue(out.contains("(-0.367, 0.000, 0, 1) (0.367, 0.000, 1, 1) (0.367, 1.100, 1, 0)"
                + " (-0.367, 1.100, 0, 0) colour 255,255,255,255"));
        // Kit, a baby, gets half those sizes, and after health 5 it is tinted 255,125,125.
        assertTrue(out.contains("(0.183, 0.550, 1, 0) (-0.183, 0.550, 0, 0) colour 255,125,125,255"));
        assertTrue(out.contains("render Wild\n  cat model\n"));
        assertFalse(out.contains("MISSING"));
        int first = renderedFrame("Tom");
        Thread.sleep(300L);
        // 300 ms is about 9 frames at the rate framesSpanTheClip implies; asking for 5 leaves room
        // for timing.
        assertTrue(renderedFrame("Tom") >= first + 5);
        mc.cat("Tom").invisible = true;
        run("render");
        assertTrue(out().contains("render Tom\n  base entity\n"));
        ClassLoader resources = getClass().getClassLoader();
        assertNotNull(resources.getResource("assets/animatedcats/sounds/cat_song.ogg"));
        for (String coat : List.of("tabby", "black", "red", "siamese", "british_shorthair", "calico", "persian",
                "ragdoll", "white", "jellie", "all_black")) {
            for (int i = 0; i < AnimatedCats.FRAME_COUNT; i++) {
                assertNotNull(resources.getResource(
                        "assets/animatedcats/textures/coats/" + coat + "/frame_%04d.png".formatted(i)));
            }
        }
    }

    @Test void songsStopWhenTheCatGoesAndWhenTheClipEnds() throws Exception {
        start("cat Dies 1 0", "cat Gone 2 0", "cat Wild 3 0", "cat Hush 4 0", "cat Away 5 0", "cat Ends 6 0", "tick");
        // Death, removal, untaming, silence and leaving range each stop that cat's song at the
        // next tick.
        run("health Dies 0", "remove Gone", "untame Wild", "silence Hush", "move Away 25 0", "tick", "render");
        String out = out();
        for (String cat : List.of("Dies", "Gone", "Wild", "Hush", "Away")) {
            assertTrue(out.contains("sound stop animatedcats:cat_song following " + cat + "\n"));
        }
        assertFalse(out.contains("following Ends\n"));
        // Dies, Wild, Hush and Away are drawn as the cat model; Gone is skipped because it was
        // removed, and Ends is still drawn as a quad.
        assertEquals(4, out.split("  cat model", -1).length - 1);
        Thread.sleep(AnimatedCats.CLIP_NANOS / 1_000_000L);
        run("tick", "render");
        // Once the clip has run out, Ends' stop is the tick's last line, printed right before
        // Dies, the first cat in spawn order, renders.
        assertTrue(out().contains("sound stop animatedcats:cat_song following Ends\nrender Dies"));
    }

    @Test void changingLevelStopsSongsAndDropsPendingReplaysButKeepsTheHistory() throws Exception {
        start("cat Tom 3 0", "tick", "health Tom 5", "feed Tom", "health Tom 8", "level");
        Cat tom = mc.cat("Tom");
        tom.level = mc.level;
        mc.level.entities.add(tom);
        run("tick");
        String out = out();
        assertTrue(out.contains("sound stop animatedcats:cat_song following Tom"));
        // The queued replay went with the old level, and the kept history keeps Tom silent, so the
        // only start is the first play.
        assertEquals(1, starts(out, "Tom"));
        assertTrue(Files.readString(history()).contains(tom.getUUID().toString()));
    }

    @Test void pauseHoldsTheAnimationAndTheFeedingWindow() throws Exception {
        start("cat Tom 3 0", "tick");
        Thread.sleep(200L);
        run("pause", "tick");
        int held = renderedFrame("Tom");
        Thread.sleep(300L);
        assertEquals(held, renderedFrame("Tom"));
        run("resume", "tick");
        int resumed = renderedFrame("Tom");
        // The frame resumes from where it held, rather than about 9 frames on for the paused 300
        // ms.
        assertTrue(resumed >= held && resumed < held + 5);
        run("pause");
        AnimatedCats.updateClock();
        held = renderedFrame("Tom");
        Thread.sleep(300L);
        assertEquals(held, renderedFrame("Tom"));
        run("health Tom 5", "feed Tom");
        // These 100 paused ticks, well past 60, must not use up Tom's feeding window, and
        // renderedFrame has drained the earlier output, so the one start counted below is the
        // replay.
        for (int i = 0; i < 100; i++) mc.tick();
        run("resume", "health Tom 8", "tick");
        assertEquals(1, starts(out(), "Tom"));
    }

    @Test void markPlaybackStartedCountsTheAnimationFromThen() throws Exception {
        start("cat Tom 3 0", "tick");
        Thread.sleep(300L);
        ((FollowingCatSound) mc.getSoundManager().playing().get(0)).markPlaybackStarted();
        // Marking the start now resets the count, so after 300 ms of play the frame drops back to
        // 0 or 1.
        assertTrue(renderedFrame("Tom") <= 1);
    }
}
