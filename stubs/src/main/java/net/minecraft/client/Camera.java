// Stand-in for Minecraft's Camera: the view angles the frame is drawn with.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

/**
 * setup ignores partialTick; the game interpolates.
 */
public class Camera {
    private float xRot;
    private float yRot;

    /** setup: first person, looking the way the entity looks. */
    public void m_90575_(Entity entity, float partialTick) { setAnglesInternal(entity.m_146908_(), entity.m_146909_()); }

    public void setAnglesInternal(float yaw, float pitch) {
        this.yRot = yaw;
        this.xRot = pitch;
    }

    public float m_90589_() { return xRot; }

    public float m_90590_() { return yRot; }
}
