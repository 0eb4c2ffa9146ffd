// Stand-in for Minecraft's ClientboundAddEntityPacket (which entity, by id and type, is added on the client).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final EntityType<?> type;

    public ClientboundAddEntityPacket(Entity entity) { this.id = entity.m_19879_(); this.uuid = entity.m_20148_(); this.type = entity.m_6095_(); }
}
