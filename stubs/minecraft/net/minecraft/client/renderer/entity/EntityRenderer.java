// Stand-in for the game's entity renderer (Minecraft, which no registry serves): fills the base state
// and submits the base entity's extras.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    /** Full block and sky light, packed: the stand-in level has no blocks to shade. */
    public static final int FULL_BRIGHT = 0xF000F0;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        state.isInvisible = entity.isInvisible();
        state.lightCoords = FULL_BRIGHT;
    }

    public void submit(S state, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
        nodes.submitPart("base entity");
    }
}
