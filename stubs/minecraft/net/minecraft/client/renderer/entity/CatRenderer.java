// Stand-in for the game's cat renderer (Minecraft, which no registry serves): submits the cat model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.animal.feline.Cat;

public class CatRenderer extends EntityRenderer<Cat, CatRenderState> {
    public CatRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override public CatRenderState createRenderState() {
        return new CatRenderState();
    }

    /**
     * Only hurtTime sets the red overlay in this stub; the game's living-entity renderer also sets
     * it while the entity is dying.
     */
    @Override public void extractRenderState(Cat cat, CatRenderState state, float partialTick) {
        super.extractRenderState(cat, state, partialTick);
        state.isBaby = cat.isBaby();
        state.hasRedOverlay = cat.hurtTime > 0;
    }

    @Override public void submit(CatRenderState state, PoseStack pose, SubmitNodeCollector nodes,
                                 CameraRenderState camera) {
        if (!state.isInvisible) {
            nodes.submitPart("cat model" + (state.isBaby ? " (kitten)" : "") + (state.hasRedOverlay ? " red" : ""));
        }
        super.submit(state, pose, nodes, camera);
    }
}
