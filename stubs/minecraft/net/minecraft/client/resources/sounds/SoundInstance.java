// Stand-in for the game's sound instance type (Minecraft, which no registry serves).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
    enum Attenuation {
        NONE, LINEAR
    }
}
