// Stand-in for Wither Storm's entity types: the storm, registered as witherstormmod:wither_storm.
package nonamecrackers2.witherstormmod.common.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import nonamecrackers2.witherstormmod.common.entity.WitherStormEntity;

@Mod.EventBusSubscriber(modid = "witherstormmod", bus = Mod.EventBusSubscriber.Bus.MOD)
public class WitherStormModEntityTypes {
    public static final EntityType<WitherStormEntity> WITHER_STORM = new EntityType<>(WitherStormEntity::new, true, true, 4.0F, 8.0F);

    @SubscribeEvent
    public static void register(RegisterEvent event) {
        if (event.getRegistryKey().equals(ForgeRegistries.ENTITY_TYPES.getRegistryKey()))
            ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("witherstormmod", "wither_storm"), WITHER_STORM);
    }
}
