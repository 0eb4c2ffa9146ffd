// Stand-in for Forge's SimpleChannel.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageHandler<?>> byType = new HashMap<>();
    private final Map<Integer, MessageHandler<?>> byIndex = new HashMap<>();
    /** Every message sent, decoded, with the player it was sent to (for tests). */
    public final List<Map.Entry<ServerPlayer, Object>> sent = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    private record MessageHandler<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, M> decoder,
                                     BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        MessageHandler<M> handler = new MessageHandler<>(index & 0xFF, encoder, decoder, messageConsumer);
        byType.put(messageType, handler);
        byIndex.put(index & 0xFF, handler);
    }

    /** Encodes the message with its index byte, then decodes it; the (in-process) client handles it when it follows that player. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        MessageHandler<M> out = (MessageHandler<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        for (ServerPlayer player : target.players) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            buf.writeByte(out.index());
            out.encoder().accept(message, buf);
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            // Unlike Forge, nothing crosses a network: the bytes are decoded at once, and the
            // handler runs right away on this thread, only for the player this client plays; other
            // targets are only recorded.
            sent.add(Map.entry(player, receive(byIndex.get(buf.readByte() & 0xFF), buf, local != null && local.m_20148_().equals(player.m_20148_()))));
        }
    }

    private <M> M receive(MessageHandler<M> in, FriendlyByteBuf buf, boolean onThisClient) {
        M message = in.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        if (onThisClient) in.handler().accept(message, () -> context);
        return message;
    }
}
