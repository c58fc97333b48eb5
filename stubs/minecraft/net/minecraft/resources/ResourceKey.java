// Stand-in for the game's registry key (Minecraft, which no registry serves).
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
}
