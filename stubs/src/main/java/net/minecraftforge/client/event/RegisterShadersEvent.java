// Stand-in for Forge's RegisterShadersEvent.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus; shaders holds each registered shader with the callback to hand it to once loaded. */
public class RegisterShadersEvent extends Event {
    private final ResourceProvider resourceProvider;
    public final Map<ShaderInstance, Consumer<ShaderInstance>> shaders = new LinkedHashMap<>();

    public RegisterShadersEvent(ResourceProvider resourceProvider) { this.resourceProvider = resourceProvider; }

    public ResourceProvider getResourceProvider() { return resourceProvider; }
    public void registerShader(ShaderInstance shaderInstance, Consumer<ShaderInstance> onLoaded) { shaders.put(shaderInstance, onLoaded); }
}
