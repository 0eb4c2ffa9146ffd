// Stand-in for Minecraft's ClientboundUpdateMobEffectPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffectInstance;

public class ClientboundUpdateMobEffectPacket implements Packet<ClientGamePacketListener> {
    /**
     * Entity id and effect are ignored.
     */
    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect) {}
}
