// Stand-in for the game's entity render state (Minecraft, which no registry serves).
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public boolean isInvisible;
    public int lightCoords;
}
