// Stand-in for the game's living entity (Minecraft, which no registry serves): health, and the hurt
// flash that a drop in health starts.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class LivingEntity extends Entity {
    public static final int HURT_TICKS = 10;
    private float health;
    private final float maxHealth;
    public int hurtTime;
    public boolean baby;

    protected LivingEntity(UUID uuid, Level level, float bbHeight, float maxHealth) {
        super(uuid, level, bbHeight);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    @Override public boolean isAlive() {
        return super.isAlive() && health > 0F;
    }

    public float getHealth() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setHealth(float health) {
        if (health < this.health) hurtTime = HURT_TICKS;
        this.health = Math.min(health, maxHealth);
    }

    public boolean isBaby() {
        return baby;
    }
}
