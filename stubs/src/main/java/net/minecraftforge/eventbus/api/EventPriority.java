// Stand-in for Forge's EventPriority.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, NORMAL, LOW, LOWEST;
}
