// Stand-in for Minecraft's PartPose.
package net.minecraft.client.model.geom;

public class PartPose {
    public static final PartPose f_171404_ = m_171423_(0, 0, 0, 0, 0, 0);
    public final float f_171407_; // z
    public final float f_171408_, f_171410_; // xRot, zRot

    /**
     * The x, y and yRot arguments are dropped here, while Minecraft's PartPose keeps them as
     * fields.
     */
    private PartPose(float x, float y, float z, float xRot, float yRot, float zRot) {
        f_171407_ = z;
        f_171408_ = xRot; f_171410_ = zRot;
    }

    public static PartPose m_171419_(float x, float y, float z) { return m_171423_(x, y, z, 0, 0, 0); }

    public static PartPose m_171423_(float x, float y, float z, float xRot, float yRot, float zRot) { return new PartPose(x, y, z, xRot, yRot, zRot); }
}
