// Stand-in for PlayerRevive's server side: a dying player bleeds on 1 health instead, until revived; dying again while bleeding is final.
package team.creative.playerrevive.server;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "playerrevive")
public class PlayerReviveServer {
    private static final Set<Player> BLEEDING = new HashSet<>();

    public static boolean isBleeding(Player player) { return BLEEDING.contains(player); }

    public static void revive(Player player) { BLEEDING.remove(player); }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player) || BLEEDING.remove(player)) return;
        event.setCanceled(true);
        player.m_21153_(1.0F);
        BLEEDING.add(player);
    }
}
