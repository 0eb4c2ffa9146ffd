// Stand-in for Minecraft's ModelPart: the part tree and its pose; its cubes are not kept and drawing is a no-op.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Map;
import java.util.NoSuchElementException;

public final class ModelPart {
    public float f_104202_; // z
    public float f_104203_, f_104205_; // xRot, zRot
    public float f_233555_ = 1; // zScale
    public boolean f_104207_ = true; // visible
    private final Map<String, ModelPart> f_104213_;

    public ModelPart(Map<String, ModelPart> children) { this.f_104213_ = children; }

    public void m_171322_(PartPose pose) {
        f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_; f_104205_ = pose.f_171410_;
        f_233555_ = 1;
    }

    public ModelPart m_171324_(String name) {
        ModelPart part = f_104213_.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void m_104306_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {}
}
