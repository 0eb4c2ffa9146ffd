// Stand-in for Minecraft's LevelEntityGetter: a level's entities by UUID and all of them.
package net.minecraft.world.level.entity;

import java.util.UUID;

public interface LevelEntityGetter<T> {
    T m_142694_(UUID uuid);
    Iterable<T> m_142273_();
}
