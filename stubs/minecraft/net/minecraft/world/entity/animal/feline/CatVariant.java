// Stand-in for the game's cat coat (Minecraft, which no registry serves): a coat is known by its key.
package net.minecraft.world.entity.animal.feline;

public record CatVariant() {
}
