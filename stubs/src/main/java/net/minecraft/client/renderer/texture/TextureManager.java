// Stand-in for Minecraft's TextureManager: the registered dynamic textures by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> f_118468_ = new HashMap<>();
    private final Map<String, Integer> f_118470_ = new HashMap<>();

    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        ResourceLocation location = new ResourceLocation(String.format(Locale.ROOT, "dynamic/%s_%d", name, f_118470_.merge(name, 1, Integer::sum)));
        f_118468_.put(location, texture);
        return location;
    }


    public void m_118513_(ResourceLocation location) { f_118468_.remove(location); }
}
