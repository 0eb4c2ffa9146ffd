// Stand-in for Minecraft's Cat.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Extends PathfinderMob directly here, while the game's Cat extends TamableAnimal.
 */
public class Cat extends PathfinderMob {
    public Cat(EntityType<? extends Cat> type, Level level) { super(type, level); }
    @Override public float m_21233_() { return 10.0F; }
}
