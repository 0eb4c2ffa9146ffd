// Stand-in for Minecraft's Raids: a level's active raids by id.
package net.minecraft.world.entity.raid;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;

public class Raids {
    private final Map<Integer, Raid> f_37951_ = new HashMap<>();
    private int f_37953_ = 1;

    /** createOrExtendRaid: a player with Bad Omen starts a raid (the stand-in has no villages to look for). */
    public Raid m_37963_(ServerPlayer player) {
        if (player.m_5833_()) return null;
        Raid raid = new Raid();
        f_37951_.put(f_37953_++, raid);
        return raid;
    }
}
