// Stand-in for Minecraft's Sensing.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    /**
     * Each call asks the mob directly, unlike the game's Sensing, which caches seen and unseen
     * entities for the current tick.
     */
    public boolean m_148306_(Entity entity) { return mob.m_142582_(entity); }
}
