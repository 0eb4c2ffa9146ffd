// Stand-in for Minecraft's TickingBlockEntity: one entry of a level's block entity ticker list.
package net.minecraft.world.level.block.entity;

public interface TickingBlockEntity {
    void m_142224_();
    boolean m_142220_();
}
