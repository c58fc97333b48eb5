// Stand-in for the game's cat render state (Minecraft, which no registry serves).
package net.minecraft.client.renderer.entity.state;

public class CatRenderState extends EntityRenderState {
    public boolean isBaby;
    public boolean hasRedOverlay;
}
