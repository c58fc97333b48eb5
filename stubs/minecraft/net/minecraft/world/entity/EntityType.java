// Stand-in for the game's entity type (Minecraft, which no registry serves).
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(String name) {
}
