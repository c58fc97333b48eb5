// Stand-in for the game's entity (Minecraft, which no registry serves): the state that the stand-in
// client sets from its commands, read through the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class Entity {
    private final UUID uuid;
    public Level level;
    public double x;
    public double y;
    public double z;
    public float bbHeight;
    public boolean removed;
    public boolean silent;
    public boolean invisible;

    protected Entity(UUID uuid, Level level, float bbHeight) {
        this.uuid = uuid;
        this.level = level;
        this.bbHeight = bbHeight;
    }

    public UUID getUUID() {
        return uuid;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public Level level() {
        return level;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getBbHeight() {
        return bbHeight;
    }
}
