// Stand-in for Create's TorquePropagator: the kinetic networks of each level, by id.
package com.simibubi.create.content.kinetics;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.LevelAccessor;

public class TorquePropagator {
    public static final Map<LevelAccessor, Map<Long, KineticNetwork>> networks = new HashMap<>();

    /** The live network with this id in the level, or null. */
    public static KineticNetwork get(LevelAccessor level, Long id) {
        return id == null || !networks.containsKey(level) ? null : networks.get(level).get(id);
    }
}
