// Stand-in for the game's entity hit (Minecraft, which no registry serves): where the player aimed.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public record EntityHitResult(Entity entity) {
}
