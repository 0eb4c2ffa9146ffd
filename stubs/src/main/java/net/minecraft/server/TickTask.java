// Stand-in for Minecraft's TickTask.
package net.minecraft.server;

public class TickTask implements Runnable {
    private final Runnable runnable;

    /** The tick number only matters to a server short of time; the stand-in has time for every task. */
    public TickTask(int tick, Runnable runnable) { this.runnable = runnable; }
    public void run() { runnable.run(); }
}
