// Stand-in for the game's overlay texture (Minecraft, which no registry serves).
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** No hurt or white overlay: v 10, u 0, packed. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
