// Stand-in for Minecraft's Raids: a level's active raids by id (nothing starts a raid in the stand-in).
package net.minecraft.world.entity.raid;

import java.util.HashMap;
import java.util.Map;

public class Raids {
    private final Map<Integer, Object> raidMap = new HashMap<>();
}
