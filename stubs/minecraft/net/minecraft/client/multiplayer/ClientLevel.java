// Stand-in for the game's client level (Minecraft, which no registry serves): the entities in it.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public class ClientLevel extends Level {
    public final List<Entity> entities = new ArrayList<>();

    @Override public boolean isClientSide() {
        return true;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }
}
