// Stand-in for Minecraft's Abilities.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean f_35934_; // invulnerable
    public boolean f_35935_; // flying
    public boolean f_35936_; // mayfly
    public boolean f_35937_; // instabuild

    /**
     * Only four flags are saved; the game also saves mayBuild, flySpeed and walkSpeed.
     */
    public void m_35945_(CompoundTag tag) { // addSaveData
        CompoundTag t = new CompoundTag();
        t.m_128379_("invulnerable", f_35934_);
        t.m_128379_("flying", f_35935_);
        t.m_128379_("mayfly", f_35936_);
        t.m_128379_("instabuild", f_35937_);
        tag.m_128365_("abilities", t);
    }

    public void m_35950_(CompoundTag tag) { // loadSaveData
        if (!tag.m_128425_("abilities", 10)) return;
        CompoundTag t = tag.m_128469_("abilities");
        f_35934_ = t.m_128471_("invulnerable");
        f_35935_ = t.m_128471_("flying");
        f_35936_ = t.m_128471_("mayfly");
        f_35937_ = t.m_128471_("instabuild");
    }
}
