// Stand-in for Ragdollified PR's DownedManager: the players lying downed, up again when they respawn.
package com.raiiiden.ragdollifiedpr;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ragdollifiedpr")
public class DownedManager {
    public static final Set<Player> DOWNED = new HashSet<>();

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) { DOWNED.remove(event.getEntity()); }
}
