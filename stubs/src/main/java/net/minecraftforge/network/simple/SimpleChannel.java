// Stand-in for Forge's SimpleChannel.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, MessageHandler<?>> byType = new HashMap<>();
    private final Map<Integer, MessageHandler<?>> byIndex = new HashMap<>();
    /** Every message delivered to the client, decoded, with the player it was sent to (for tests). */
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

    /** Encodes the message with its index byte, then decodes and handles it on the (in-process) client. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        MessageHandler<M> out = (MessageHandler<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        for (ServerPlayer player : target.players) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            buf.writeByte(out.index());
            out.encoder().accept(message, buf);
            sent.add(Map.entry(player, receive(byIndex.get(buf.readByte() & 0xFF), buf)));
        }
    }

    private <M> M receive(MessageHandler<M> in, FriendlyByteBuf buf) {
        M message = in.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context();
        in.handler().accept(message, () -> context);
        return message;
    }
}
