// Stand-in for the game's sound categories (Minecraft, which no registry serves).
package net.minecraft.sounds;

public enum SoundSource {
    NEUTRAL
}
