// Stand-in for the game's transform stack (Minecraft, which no registry serves): a pose is a turn about
// the up axis and an offset, which is all the mod applies.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    public static final class Pose {
        public float yRot;
        public float x;
        public float y;
        public float z;
    }

    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose());
    }

    public Pose last() {
        return poses.peek();
    }

    public void pushPose() {
        Pose copy = new Pose();
        copy.yRot = last().yRot;
        copy.x = last().x;
        copy.y = last().y;
        copy.z = last().z;
        poses.push(copy);
    }

    public void popPose() {
        poses.pop();
    }

    public void rotateDegrees(Axis axis, float degrees) {
        last().yRot += degrees;
    }

    /** Moves along the turned axes. */
    public void translate(float x, float y, float z) {
        double turn = Math.toRadians(last().yRot);
        last().x += (float) (x * Math.cos(turn) + z * Math.sin(turn));
        last().y += y;
        last().z += (float) (z * Math.cos(turn) - x * Math.sin(turn));
    }
}
