// Stand-in for the game's random source (Minecraft, which no registry serves).
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    public static RandomSource create() {
        return new RandomSource();
    }
}
