// Stand-in for Forge's NetworkEvent.
package net.minecraftforge.network;

import com.mojang.logging.LogUtils;
import java.util.concurrent.CompletableFuture;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    /** What a message handler gets; in the integrated host every message arrives on the client side. */
    public static class Context {
        /** Runs the work on the receiving side's main thread, which in-process is the current one. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = CompletableFuture.runAsync(work, Runnable::run);
            done.exceptionally(e -> { LogUtils.getLogger().error("Enqueued network work failed", e); return null; });
            return done;
        }

        public void setPacketHandled(boolean packetHandled) {} // nothing in the integrated host reads it
    }
}
