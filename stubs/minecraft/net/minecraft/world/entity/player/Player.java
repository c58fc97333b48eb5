// Stand-in for the game's player (Minecraft, which no registry serves): holds one item in hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.UUID;

public class Player extends LivingEntity {
    public ItemStack held = ItemStack.EMPTY;

    public Player(UUID uuid, Level level) {
        super(uuid, level, 1.8F, 20F);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? held : ItemStack.EMPTY;
    }
}
