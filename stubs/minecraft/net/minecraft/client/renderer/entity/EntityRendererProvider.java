// Stand-in for the game's renderer factory (Minecraft, which no registry serves).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What a renderer is made with; the stand-in client has nothing to hand on. */
    final class Context {
    }
}
