// Stand-in for Minecraft's GoalSelector: prioritised goals that lock their flags while running.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Map<Goal, Integer> availableGoals = new LinkedHashMap<>();
    private final Set<Goal> running = new LinkedHashSet<>();
    private final Map<Goal.Flag, Goal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    /**
     * Adding a goal that is already present changes its priority here; the game keeps the first
     * registration and ignores the repeat.
     */
    public void m_25352_(int priority, Goal goal) { availableGoals.put(goal, priority); }

    public void m_25373_() {
        for (Goal g : availableGoals.keySet()) {
            if (running.contains(g) && !g.m_8045_()) { g.m_8041_(); running.remove(g); }
        }
        lockedFlags.values().removeIf(g -> !running.contains(g));
        availableGoals.forEach((g, priority) -> {
            if (running.contains(g) || !g.m_7684_().stream().allMatch(f -> replaceable(lockedFlags.get(f), priority)) || !g.m_8036_()) return;
            for (Goal.Flag f : g.m_7684_()) {
                Goal old = lockedFlags.put(f, g);
                if (old != null && running.remove(old)) old.m_8041_();
            }
            g.m_8056_();
            running.add(g);
        });
        m_186081_(true);
    }

    private boolean replaceable(Goal holder, int priority) {
        return holder == null || holder.m_6767_() && priority < availableGoals.get(holder);
    }

    public void m_186081_(boolean tickAll) {
        for (Goal g : running) if (tickAll || g.m_183429_()) g.m_8037_();
    }
}
