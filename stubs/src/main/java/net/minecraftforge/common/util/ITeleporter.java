// Stand-in for Forge's ITeleporter.
package net.minecraftforge.common.util;

import java.util.function.Function;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public interface ITeleporter {
    /** repositionEntity.apply(spawnPortal) makes the entity's copy in destWorld; returns the placed entity. */
    Entity placeEntity(Entity entity, ServerLevel currentWorld, ServerLevel destWorld, float yaw,
                       Function<Boolean, Entity> repositionEntity);

    boolean isVanilla();
}
