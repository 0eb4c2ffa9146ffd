// Stand-in for Minecraft's PoseStack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>(java.util.List.of(new Pose(new Matrix4f())));

    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }

    public void m_252880_(float x, float y, float z) { m_85850_().pose.translate(x, y, z); }

    public void m_85841_(float x, float y, float z) { m_85850_().pose.scale(x, y, z); }

    public void m_252781_(Quaternionf rotation) { m_85850_().pose.rotate(rotation); }

    public void m_85836_() { poseStack.addLast(new Pose(new Matrix4f(m_85850_().pose))); }

    public void m_85849_() { poseStack.removeLast(); }

    public Pose m_85850_() { return poseStack.getLast(); }

    /**
     * Holds only the position matrix; Minecraft's Pose also carries a normal matrix that scale and
     * rotate update.
     */
    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f m_252922_() { return pose; }
    }
}
