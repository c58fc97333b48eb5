// Stand-in for the game's entity type list (Minecraft, which no registry serves).
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.feline.Cat;

public final class EntityTypes {
    public static final EntityType<Cat> CAT = new EntityType<>("cat");

    private EntityTypes() {
    }
}
