// Stand-in for the game's level (Minecraft, which no registry serves).
package net.minecraft.world.level;

public abstract class Level {
    public abstract boolean isClientSide();
}
