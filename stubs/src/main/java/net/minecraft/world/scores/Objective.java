// Stand-in for Minecraft's Objective: a named scoreboard objective.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Objective {
    private final String f_83303_;
    private final ObjectiveCriteria f_83304_;
    private Component f_83305_;
    private ObjectiveCriteria.RenderType f_83307_;

    /**
     * The scoreboard argument is not kept, unlike the game's Objective, which stores it.
     */
    public Objective(Scoreboard scoreboard, String name, ObjectiveCriteria criteria, Component displayName, ObjectiveCriteria.RenderType renderType) {
        this.f_83303_ = name;
        this.f_83304_ = criteria;
        this.f_83305_ = displayName;
        this.f_83307_ = renderType;
    }

    public String m_83320_() { return f_83303_; }
    public ObjectiveCriteria m_83321_() { return f_83304_; }
    public Component m_83322_() { return f_83305_; }
    public ObjectiveCriteria.RenderType m_83324_() { return f_83307_; }
}
