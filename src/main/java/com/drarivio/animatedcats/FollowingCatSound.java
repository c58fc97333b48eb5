/*
 * A positioned, non-looping sound of the cat song that follows one cat and records on Clock when
 * it started, so the animation frame can be worked out from its elapsed time. Each sound tick
 * moves it to the cat's position and reapplies the VOLUME setting, and the sound stops itself once
 * the cat is removed, dead, untamed, silent or in another level. AnimatedCats keeps one of these
 * per cat UUID and ends it separately when the clip length is reached.
 */
package com.drarivio.animatedcats;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.animal.feline.Cat;

public final class FollowingCatSound extends AbstractTickableSoundInstance {
    private final Cat cat;
    /**
     * Volatile, so that a new start time written on one thread is seen by threads that read
     * elapsedNanos().
     */
    private volatile long startedAt;

    FollowingCatSound(Cat cat) {
        super(SoundEvent.createVariableRangeEvent(AnimatedCats.resource("cat_song")),
                SoundSource.NEUTRAL, RandomSource.create());
        this.cat = cat;
        this.looping = false;
        this.delay = 0;
        this.relative = false;
        this.attenuation = SoundInstance.Attenuation.LINEAR;
        // Capturing the start time at construction lets the animation count from when the sound
        // was created.
        this.startedAt = AnimatedCats.Clock.now();
        updatePosition();
    }

    Cat cat() {
        return cat;
    }

    /** Resets the animation start time to now. */
    public void markPlaybackStarted() {
        startedAt = AnimatedCats.Clock.now();
    }

    long elapsedNanos() {
        // Clamped at zero so that a start time later than the clock never gives a negative frame
        // time.
        return Math.max(0L, AnimatedCats.Clock.now() - startedAt);
    }

    private void updatePosition() {
        x = cat.getX();
        // Place the sound a little above the middle of the cat's bounding box.
        y = cat.getY() + cat.getBbHeight() * 0.60D;
        z = cat.getZ();
        // Volume is reread on every update, so the current setting applies while the sound is
        // playing.
        volume = AnimatedCats.VOLUME.get().floatValue();
    }

    @Override public void tick() {
        if (cat.isRemoved() || !cat.isAlive() || !cat.isTame() || cat.isSilent()
                || cat.level() != Minecraft.getInstance().level) {
            stop();
            return;
        }
        updatePosition();
    }

    @Override public boolean canStartSilent() {
        return true;
    }

    @Override public boolean canPlaySound() {
        // The sound manager checks this before playing, so a cat that is silent, dead or untamed
        // does not sing.
        return !cat.isSilent() && cat.isAlive() && cat.isTame();
    }
}
