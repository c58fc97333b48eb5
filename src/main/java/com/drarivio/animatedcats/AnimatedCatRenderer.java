/*
 * Draws a cat that is currently singing as a flat animated picture instead of its usual model, and
 * leaves every other cat to the standard cat renderer. When state is extracted each frame, it
 * records the current animation frame and the cat's coat name in its own State subclass. When
 * drawing, a frame of -1 falls back to the standard model; otherwise it builds a textured quad
 * that faces the camera. The extras renderer then adds whatever the plain entity renderer submits,
 * without the cat model.
 */
package com.drarivio.animatedcats;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.CatRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.CatRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.feline.Cat;

final class AnimatedCatRenderer extends CatRenderer {
    /**
     * A bare EntityRenderer, so that after the quad is drawn the base entity submit still runs
     * without drawing the cat model.
     */
    private final EntityRenderer<Cat, CatRenderState> extras;

    AnimatedCatRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        extras = new EntityRenderer<>(ctx) {
            @Override public CatRenderState createRenderState() { return new CatRenderState(); }
        };
    }

    /**
     * Every state this renderer extracts into or submits is a State, which makes the casts in the
     * two methods below valid.
     */
    @Override public CatRenderState createRenderState() { return new State(); }

    @Override public void extractRenderState(Cat cat, CatRenderState state, float partialTick) {
        super.extractRenderState(cat, state, partialTick);
        State animated = (State) state;
        animated.frame = AnimatedCats.frame(cat, partialTick);
        // The coat is the path of the variant's registry key, and "all_black" is used when the
        // variant holder has no key. It selects the texture folder.
        animated.coat = cat.getVariant().unwrapKey()
                .map(key -> key.identifier().getPath()).orElse("all_black");
    }

    @Override public void submit(CatRenderState state, PoseStack pose,
                                 SubmitNodeCollector nodes, CameraRenderState camera) {
        State animated = (State) state;
        // -1 means the cat has no sound of its own playing, or its clip has ended.
        if (animated.frame < 0) {
            super.submit(state, pose, nodes, camera);
            return;
        }
        if (!animated.isInvisible) {
            // With a scale of 1.1, an adult is 1.1 tall and about 0.733 wide, and a baby is 0.55
            // by about 0.367.
            float height = AnimatedCats.SCALE.get().floatValue() * (animated.isBaby ? 0.5F : 1F);
            float width = height * 2F / 3F;
            int light = animated.lightCoords;
            // The hurt overlay lowers green and blue to 125, which tints the picture red.
            int gb = animated.hasRedOverlay ? 125 : 255;
            // For example, frame 42 of coat "tabby" resolves to
            // textures/coats/tabby/frame_0042.png.
            Identifier texture = AnimatedCats.resource(
                    "textures/coats/" + animated.coat + "/frame_%04d.png".formatted(animated.frame));

            pose.pushPose();
            // Turning around Y by 180 minus the camera yaw keeps the quad facing the viewer
            // horizontally.
            pose.rotateDegrees(Axis.YP, 180F - camera.yRot);
            pose.translate(-0.105F * width, 0.015F, 0F);
            nodes.submitCustomGeometry(pose, RenderTypes.entityTranslucent(texture), (matrices, out) -> {
                // The corners run bottom-left, bottom-right, top-right, top-left. V is 1 at the
                // bottom so the top of the image is drawn at the top.
                vertex(out, matrices, -width / 2F, 0F, 0F, 1F, light, gb);
                vertex(out, matrices, width / 2F, 0F, 1F, 1F, light, gb);
                vertex(out, matrices, width / 2F, height, 1F, 0F, light, gb);
                vertex(out, matrices, -width / 2F, height, 0F, 0F, light, gb);
            });
            pose.popPose();
        }
        extras.submit(state, pose, nodes, camera);
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose matrices, float x, float y,
                               float u, float v, int light, int gb) {
        out.addVertex(matrices, x, y, 0F).setColor(255, gb, gb, 255).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
                .setNormal(matrices, 0F, 0F, 1F);
    }

    static final class State extends CatRenderState {
        int frame = -1;
        String coat = "all_black";
    }
}
