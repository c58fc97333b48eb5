// Stand-in for the game's interaction result (Minecraft, which no registry serves).
package net.minecraft.world;

public enum InteractionResult {
    PASS
}
