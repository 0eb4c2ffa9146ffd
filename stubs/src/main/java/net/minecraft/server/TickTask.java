// Stand-in for Minecraft's TickTask.
package net.minecraft.server;

public class TickTask implements Runnable {
    public void run() {}
}
