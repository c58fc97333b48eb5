// Stand-in for the game's draw queue (Minecraft, which no renderer is rebuilt for): prints what is
// submitted, and flags a texture that the resources on the classpath do not hold.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class SubmitNodeCollector {
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer out);
    }

    private final PrintStream out;

    public SubmitNodeCollector(PrintStream out) {
        this.out = out;
    }

    public void submitPart(String part) {
        out.println("  " + part);
    }

    /**
     * Prints each custom-geometry submission at once rather than queuing it for a later draw, and
     * flags a texture missing from the classpath.
     */
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        PoseStack.Pose pose = poseStack.last();
        boolean found = SubmitNodeCollector.class.getClassLoader().getResource(type.texture().asset()) != null;
        out.printf("  quad %s%s turn %.1f offset (%.3f, %.3f, %.3f)%n", type.texture(),
                found ? "" : " MISSING", pose.yRot, pose.x, pose.y, pose.z);
        List<String> corners = new ArrayList<>();
        // Colour and light keep only the last value set and are printed once per quad; z, overlay
        // and normals are dropped.
        int[] colour = new int[4];
        int[] light = new int[1];
        renderer.render(pose, new VertexConsumer() {
            public VertexConsumer addVertex(PoseStack.Pose at, float x, float y, float z) {
                corners.add("(%.3f, %.3f".formatted(x, y));
                return this;
            }

            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                colour[0] = red;
                colour[1] = green;
                colour[2] = blue;
                colour[3] = alpha;
                return this;
            }

            public VertexConsumer setUv(float u, float v) {
                corners.set(corners.size() - 1, corners.get(corners.size() - 1) + ", %.0f, %.0f)".formatted(u, v));
                return this;
            }

            public VertexConsumer setOverlay(int overlay) {
                return this;
            }

            public VertexConsumer setLight(int packed) {
                light[0] = packed;
                return this;
            }

            public VertexConsumer setNormal(PoseStack.Pose at, float x, float y, float z) {
                return this;
            }
        });
        out.printf("  corners %s colour %d,%d,%d,%d light %d%n", String.join(" ", corners),
                colour[0], colour[1], colour[2], colour[3], light[0]);
    }
}
