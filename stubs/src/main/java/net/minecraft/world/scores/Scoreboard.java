// Stand-in for Minecraft's Scoreboard: objectives, the scores of each holder, and teams.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> f_83415_ = new LinkedHashMap<>();
    private final Map<String, Map<Objective, Score>> f_83417_ = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> f_83420_ = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> f_83421_ = new LinkedHashMap<>();

    /**
     * Unlike Minecraft, no added-objective callback runs here.
     */
    public Objective m_83436_(String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType) {
        if (f_83415_.containsKey(name)) throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        Objective objective = new Objective(this, name, criteria, displayName, renderType);
        f_83415_.put(name, objective);
        return objective;
    }

    public Objective m_83477_(String name) { return f_83415_.get(name); }
    public Collection<Objective> m_83466_() { return f_83415_.values(); }

    /**
     * Unlike Minecraft, no display slot is cleared and no removal callback runs; only the
     * objective map and every holder's scores drop it.
     */
    public void m_83502_(Objective objective) {
        f_83415_.remove(objective.m_83320_());
        f_83417_.values().forEach(scores -> scores.remove(objective));
    }

    public Score m_83471_(String owner, Objective objective) {
        return f_83417_.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(objective, o -> new Score(this, o, owner));
    }

    /** Every score, holder by holder. */
    public Collection<Map<Objective, Score>> allScores() { return f_83417_.values(); }

    public PlayerTeam m_83489_(String name) { return f_83420_.get(name); }
    public Collection<PlayerTeam> m_83491_() { return f_83420_.values(); }

    public PlayerTeam m_83492_(String name) {
        if (f_83420_.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        f_83420_.put(name, team);
        return team;
    }

    public void m_83475_(PlayerTeam team) {
        f_83420_.remove(team.m_5758_());
        team.m_6809_().forEach(f_83421_::remove);
    }

    public boolean m_6546_(String player, PlayerTeam team) {
        PlayerTeam old = f_83421_.put(player, team);
        if (old != null) old.m_6809_().remove(player);
        return team.m_6809_().add(player);
    }
}
