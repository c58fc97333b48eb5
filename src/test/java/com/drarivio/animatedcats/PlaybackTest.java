/*
 * Checks AnimatedCats.Playback directly, with ticks given as plain numbers so that no client,
 * sound or clock is needed; each test gets a fresh Playback and cat UUID.
 */
package com.drarivio.animatedcats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on: who may play, the feeding window, the frame for a time. */
class PlaybackTest {
    private final AnimatedCats.Playback playback = new AnimatedCats.Playback();
    private final UUID cat = UUID.randomUUID();

    @Test void aCatPlaysOnceAndAgainOnlyForAnEarnedReplay() {
        assertTrue(playback.needsPlayback(cat));
        assertTrue(playback.claim(cat));
        assertFalse(playback.needsPlayback(cat));
        assertFalse(playback.claim(cat));
        // A watch at health 5 of 10 from tick 0, then 6 at tick 1, is a rise inside the window, so
        // the cat may play once more.
        playback.watchFeeding(cat, 5F, 10F, 0L);
        assertTrue(playback.observeHealth(cat, 6F, 1L));
        assertTrue(playback.needsPlayback(cat));
        assertTrue(playback.claim(cat));
        assertFalse(playback.claim(cat));
    }

    @Test void onlyAHurtLivingCatIsWatched() {
        // A cat is watched only when its health is above 0 and below a finite maximum; the full,
        // dead, NaN and infinite cases are refused.
        assertFalse(playback.watchFeeding(cat, 10F, 10F, 0L));
        assertFalse(playback.watchFeeding(cat, 0F, 10F, 0L));
        assertFalse(playback.watchFeeding(cat, Float.NaN, 10F, 0L));
        assertFalse(playback.watchFeeding(cat, 5F, Float.POSITIVE_INFINITY, 0L));
        assertTrue(playback.watchFeeding(cat, 5F, 10F, 0L));
    }

    @Test void aRealRiseWithinSixtyTicksEarnsTheReplay() {
        playback.watchFeeding(cat, 5F, 10F, 0L);
        // 5.00001 is too small a rise, while 4.5 at tick 60, the window's last tick, counts as a
        // rise over the 4 seen before.
        assertFalse(playback.observeHealth(cat, 5.00001F, 1L));
        assertFalse(playback.observeHealth(cat, 4F, 2L));
        assertTrue(playback.observeHealth(cat, 4.5F, 60L));
        UUID late = UUID.randomUUID();
        playback.watchFeeding(late, 5F, 10F, 0L);
        assertFalse(playback.observeHealth(late, 6F, 61L));
        UUID unseen = UUID.randomUUID();
        playback.watchFeeding(unseen, 5F, 10F, 0L);
        // Pruning at tick 61 drops the watch, even though the rise is then reported at tick 60.
        playback.pruneFeeding(61L);
        assertFalse(playback.observeHealth(unseen, 6F, 60L));
    }

    @Test void cancelAndClearDropAQueuedReplay() {
        UUID other = UUID.randomUUID();
        for (UUID id : new UUID[] {cat, other}) {
            playback.claim(id);
            playback.watchFeeding(id, 5F, 10F, 0L);
            playback.observeHealth(id, 6F, 1L);
        }
        // Both cats had already played, so dropping their queued replays leaves them not needing
        // playback.
        playback.cancelFeeding(cat);
        assertFalse(playback.needsPlayback(cat));
        assertTrue(playback.needsPlayback(other));
        playback.clearFeeding();
        assertFalse(playback.needsPlayback(other));
    }

    @Test void framesSpanTheClip() {
        assertEquals(0, AnimatedCats.Playback.frameAtNanos(0L));
        assertEquals(0, AnimatedCats.Playback.frameAtNanos(-1_000_000_000L));
        // 102 frames at about 3.448 s is about 29.6 frames a second; frames run from 0 to 204, and
        // -1 marks the clip's end.
        assertEquals(102, AnimatedCats.Playback.frameAtNanos(3_448_163_265L));
        assertEquals(204, AnimatedCats.Playback.frameAtNanos(AnimatedCats.CLIP_NANOS - 1L));
        assertEquals(-1, AnimatedCats.Playback.frameAtNanos(AnimatedCats.CLIP_NANOS));
    }
}
