// Stand-in for Minecraft's Screenshot: reads the frame buffer, which stays blank as nothing is drawn.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public class Screenshot {
    public static NativeImage m_92279_(RenderTarget target) { return new NativeImage(target.f_83915_, target.f_83916_, false); }
}
