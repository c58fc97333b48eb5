// Stand-in for the game's tickable sound (Minecraft, which no registry serves): the fields a sound
// sets, and a stop flag that the sound manager reads after each tick.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
    protected final SoundEvent sound;
    protected final SoundSource source;
    protected final RandomSource random;
    protected float volume = 1F;
    protected double x;
    protected double y;
    protected double z;
    protected boolean looping;
    protected int delay;
    protected boolean relative;
    protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
        this.random = random;
    }

    public abstract void tick();

    protected final void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean canStartSilent() {
        return false;
    }

    public boolean canPlaySound() {
        return true;
    }

    public Identifier getLocation() {
        return sound.location();
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * Returns the field as set; the game's sound instance multiplies it by the volume of the sound
     * resolved from the event, which this stub never resolves.
     */
    public float getVolume() {
        return volume;
    }
}
