// Stand-in for ReAuthCore's VoxelDamageManager: each player's voxel body damage on the server, made by hits, and the clients' copy.
package com.rezero.authcore.voxel.common;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "reauthcore")
public final class VoxelDamageManager {
    private static final Map<UUID, VoxelDamageState> SERVER = new HashMap<>();
    /** The state the clients were last sent, by player. */
    public static final Map<UUID, VoxelDamageState> CLIENT = new HashMap<>();

    public static VoxelDamageState serverState(UUID player) { return SERVER.computeIfAbsent(player, id -> new VoxelDamageState()); }

    public static void setServerState(UUID player, VoxelDamageState state) { SERVER.put(player, state); }

    public static void sync(ServerPlayer player) { CLIENT.put(player.m_20148_(), VoxelDamageState.load(serverState(player.m_20148_()).save())); }

    /** A hit damages the voxel of the body it lands on. */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        serverState(player.m_20148_()).voxels.merge(player.m_217043_().m_188503_(VoxelDamageState.VOXELS), event.getAmount(), Float::sum);
        sync(player);
    }
}
