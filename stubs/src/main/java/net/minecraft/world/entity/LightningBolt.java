// Stand-in for Minecraft's LightningBolt: a short-lived flash (its fire and entity hits are not simulated).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private int life = 2, flashes;
    private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        flashes = f_19796_.m_188503_(3) + 1;
    }

    /**
     * This stub has no setter for the cause, so it is always null; Minecraft's bolt can be given
     * one.
     */
    public ServerPlayer m_147158_() { return cause; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (--life < 0) {
            if (flashes == 0) m_146870_();
            else if (life < -f_19796_.m_188503_(10)) { flashes--; life = 1; }
        }
    }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
}
