// Stand-in for Minecraft's DisplayInfo (only the frame is read).
package net.minecraft.advancements;

public class DisplayInfo {
    private final FrameType frame;

    public DisplayInfo(FrameType frame) { this.frame = frame; }

    public FrameType m_14992_() { return frame; }
}
