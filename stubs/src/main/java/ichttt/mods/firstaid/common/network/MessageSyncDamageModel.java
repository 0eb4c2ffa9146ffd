// Stand-in for First Aid's MessageSyncDamageModel: a player's damage model sent to their client.
package ichttt.mods.firstaid.common.network;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class MessageSyncDamageModel {
    public final CompoundTag model;

    /** scaleMaxHealth: there is no max-health scaling in the stand-in. */
    public MessageSyncDamageModel(AbstractPlayerDamageModel model, boolean scaleMaxHealth) { this(model.serializeNBT()); }

    private MessageSyncDamageModel(CompoundTag model) { this.model = model; }

    public static void encode(MessageSyncDamageModel message, FriendlyByteBuf buf) { buf.m_130079_(message.model); }

    public static MessageSyncDamageModel decode(FriendlyByteBuf buf) { return new MessageSyncDamageModel(buf.m_130260_()); }

    /** On the client: the local player's model takes the server's values. */
    public static void handle(MessageSyncDamageModel message, Supplier<NetworkEvent.Context> context) {
        Minecraft.m_91087_().f_91074_.getCapability(CapabilityExtendedHealthSystem.INSTANCE).resolve().ifPresent(m -> m.deserializeNBT(message.model));
    }
}
