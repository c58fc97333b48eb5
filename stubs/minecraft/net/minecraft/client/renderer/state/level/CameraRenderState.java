// Stand-in for the game's camera state (Minecraft, which no registry serves).
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
    public float yRot;
}
