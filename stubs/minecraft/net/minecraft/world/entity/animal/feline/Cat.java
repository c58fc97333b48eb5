// Stand-in for the game's cat (Minecraft, which no registry serves): tame while it has an owner, eats
// cod and salmon, and wears a coat.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.Set;
import java.util.UUID;

public class Cat extends LivingEntity {
    private static final Set<String> FOOD = Set.of("cod", "salmon");
    public LivingEntity owner;
    public Holder<CatVariant> variant;

    public Cat(UUID uuid, Level level, String coat, boolean baby) {
        super(uuid, level, baby ? 0.35F : 0.7F, 10F);
        this.baby = baby;
        this.variant = new Holder<>(new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", coat)));
    }

    public boolean isTame() {
        return owner != null;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return owner == entity;
    }

    public boolean isFood(ItemStack stack) {
        return FOOD.contains(stack.item());
    }

    public Holder<CatVariant> getVariant() {
        return variant;
    }
}
