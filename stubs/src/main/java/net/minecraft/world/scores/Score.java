// Stand-in for Minecraft's Score: one score holder's value in one objective.
package net.minecraft.world.scores;

public class Score {
    private final Objective f_83384_;
    private final String f_83386_;
    private int f_83387_;
    private boolean f_83388_ = true;

    public Score(Scoreboard scoreboard, Objective objective, String owner) {
        this.f_83384_ = objective;
        this.f_83386_ = owner;
    }

    public int m_83400_() { return f_83387_; }
    /**
     * Unlike Minecraft, nothing tells a scoreboard of a change.
     */
    public void m_83402_(int score) { f_83387_ = score; }
    public Objective m_83404_() { return f_83384_; }
    public String m_83405_() { return f_83386_; }
    public boolean m_83399_() { return f_83388_; }
    public void m_83398_(boolean locked) { f_83388_ = locked; }
}
