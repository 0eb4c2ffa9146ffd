// Stand-in for Minecraft's PlayerTeam: a named team and its members.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam {
    private final String f_83337_;
    private final Set<String> f_83338_ = new LinkedHashSet<>();

    /**
     * The scoreboard is ignored, unlike in Minecraft's PlayerTeam.
     */
    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.f_83337_ = name;
    }

    public String m_5758_() { return f_83337_; }
    public Collection<String> m_6809_() { return f_83338_; }
}
