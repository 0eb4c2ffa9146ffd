// Stand-in for Forge's ViewportEvent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ViewportEvent extends Event {
    /** Cancelled: the fog uses the plane distances set here. */
    @Cancelable
    public static class RenderFog extends ViewportEvent {
        private float nearPlaneDistance;
        private float farPlaneDistance;

        /**
         * Forge also gives the fog mode, type and shape; only the two plane distances exist here.
         */
        public RenderFog(float nearPlaneDistance, float farPlaneDistance) {
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
        }

        public float getNearPlaneDistance() { return nearPlaneDistance; }
        public void setNearPlaneDistance(float distance) { nearPlaneDistance = distance; }
        public float getFarPlaneDistance() { return farPlaneDistance; }
        public void setFarPlaneDistance(float distance) { farPlaneDistance = distance; }
    }

    /** The fog colour the renderer uses is the one left here. */
    public static class ComputeFogColor extends ViewportEvent {
        private float red;
        private float green;
        private float blue;

        public ComputeFogColor(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }
        public void setRed(float red) { this.red = red; }
        public float getGreen() { return green; }
        public void setGreen(float green) { this.green = green; }
        public float getBlue() { return blue; }
        public void setBlue(float blue) { this.blue = blue; }
    }

    /** The camera angles the renderer uses are the ones left here. */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw;
        private float pitch;

        /**
         * Forge also has a roll angle with a setter; only yaw and pitch exist here.
         */
        public ComputeCameraAngles(float yaw, float pitch) {
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public float getYaw() { return yaw; }
        public void setYaw(float yaw) { this.yaw = yaw; }
        public float getPitch() { return pitch; }
        public void setPitch(float pitch) { this.pitch = pitch; }
    }
}
