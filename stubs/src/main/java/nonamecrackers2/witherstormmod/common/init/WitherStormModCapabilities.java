// Stand-in for Wither Storm's WitherStormModCapabilities: the level capability keys, and the listener that attaches them.
package nonamecrackers2.witherstormmod.common.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import nonamecrackers2.witherstormmod.common.capability.StormChunkLoader;

@Mod.EventBusSubscriber(modid = "witherstormmod")
public class WitherStormModCapabilities {
    /**
     * Forge hands out capabilities through CapabilityManager.get, but this stub constructs the key
     * directly.
     */
    public static final Capability<StormChunkLoader> CHUNK_LOADER = new Capability<>();

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Level> event) {
        if (event.getObject() instanceof ServerLevel level) event.addCapability(new ResourceLocation("witherstormmod", "chunk_loader"), new StormChunkLoader(level));
    }
}
