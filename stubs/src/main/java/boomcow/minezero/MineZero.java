// Stand-in for MineZero's death loop: a dying player is brought straight back to life by MineZero itself.
package boomcow.minezero;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minezero")
public class MineZero {
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        event.setCanceled(true);
        player.m_21153_(player.m_21233_());
        player.m_213846_(Component.m_237113_("[MineZero] " + player.m_36316_().getName() + " returns by death."));
    }
}
