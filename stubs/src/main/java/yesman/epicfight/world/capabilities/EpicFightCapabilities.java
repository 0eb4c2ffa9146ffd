// Stand-in for Epic Fight's EpicFightCapabilities: the skill capability key, attached to every player.
package yesman.epicfight.world.capabilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

@Mod.EventBusSubscriber(modid = "epicfight")
public class EpicFightCapabilities {
    public static final Capability<CapabilitySkill> CAPABILITY_SKILL = new Capability<>();

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) event.addCapability(new ResourceLocation("epicfight", "skill"), new CapabilitySkill());
    }
}
