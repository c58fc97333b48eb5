// Stand-in for the game's item stack (Minecraft, which no registry serves): one item, by name.
package net.minecraft.world.item;

public record ItemStack(String item) {
    public static final ItemStack EMPTY = new ItemStack("air");
}
