// Stand-in for Minecraft's TextureManager: names each registered dynamic texture (the textures live on the GPU).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<String, Integer> f_118470_ = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        return new ResourceLocation(String.format(Locale.ROOT, "dynamic/%s_%d", name, f_118470_.merge(name, 1, Integer::sum)));
    }

    public void m_118513_(ResourceLocation location) {} // frees the GPU texture
}
