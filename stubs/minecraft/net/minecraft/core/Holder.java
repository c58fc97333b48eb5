// Stand-in for the game's registry holder (Minecraft, which no registry serves): a value under a key,
// or under none.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public record Holder<T>(ResourceKey<T> key) {
    public Optional<ResourceKey<T>> unwrapKey() {
        return Optional.ofNullable(key);
    }
}
