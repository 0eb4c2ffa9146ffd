// Stand-in for Minecraft's ScoreboardSaveData: the scoreboard as NBT ("Objectives", "PlayerScores", "Teams").
package net.minecraft.world.scores;

import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class ScoreboardSaveData extends SavedData {
    private final Scoreboard f_166097_;

    public ScoreboardSaveData(Scoreboard scoreboard) { this.f_166097_ = scoreboard; }

    /** Adds the saved objectives, scores and teams to the scoreboard (display names are kept as plain text). */
    public ScoreboardSaveData m_166102_(CompoundTag tag) {
        ListTag objectives = tag.m_128437_("Objectives", 10);
        for (int i = 0; i < objectives.size(); i++) {
            CompoundTag o = objectives.m_128728_(i);
            // An objective name already on the scoreboard is skipped here rather than added again.
            if (f_166097_.m_83477_(o.m_128461_("Name")) != null) continue;
            ObjectiveCriteria criteria = ObjectiveCriteria.m_83614_(o.m_128461_("CriteriaName")).orElse(null);
            if (criteria == null) continue;
            f_166097_.m_83436_(o.m_128461_("Name"), criteria, Component.m_237113_(o.m_128461_("DisplayName")),
                    ObjectiveCriteria.RenderType.m_83634_(o.m_128461_("RenderType")));
        }
        ListTag scores = tag.m_128437_("PlayerScores", 10);
        for (int i = 0; i < scores.size(); i++) {
            CompoundTag s = scores.m_128728_(i);
            Objective objective = f_166097_.m_83477_(s.m_128461_("Objective"));
            if (objective == null) continue;
            Score score = f_166097_.m_83471_(s.m_128461_("Name"), objective);
            score.m_83402_(s.m_128451_("Score"));
            // Locked is set even when the key is missing, which reads as false; Minecraft leaves
            // the score's lock alone then.
            score.m_83398_(s.m_128471_("Locked"));
        }
        ListTag teams = tag.m_128437_("Teams", 10);
        for (int i = 0; i < teams.size(); i++) {
            CompoundTag t = teams.m_128728_(i);
            PlayerTeam team = f_166097_.m_83489_(t.m_128461_("Name"));
            if (team == null) team = f_166097_.m_83492_(t.m_128461_("Name"));
            ListTag players = t.m_128437_("Players", 8);
            for (int j = 0; j < players.size(); j++) f_166097_.m_6546_(players.m_128778_(j), team);
        }
        return this;
    }

    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag objectives = new ListTag();
        for (Objective o : f_166097_.m_83466_()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Name", o.m_83320_());
            t.m_128359_("CriteriaName", o.m_83321_().m_83620_());
            // Plain text, not the JSON Minecraft writes.
            t.m_128359_("DisplayName", o.m_83322_().getString());
            t.m_128359_("RenderType", o.m_83324_().m_83630_());
            objectives.add(t);
        }
        tag.m_128365_("Objectives", objectives);
        ListTag scores = new ListTag();
        for (Map<Objective, Score> byObjective : f_166097_.allScores()) for (Score s : byObjective.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128359_("Name", s.m_83405_());
            t.m_128359_("Objective", s.m_83404_().m_83320_());
            t.m_128405_("Score", s.m_83400_());
            t.m_128379_("Locked", s.m_83399_());
            scores.add(t);
        }
        tag.m_128365_("PlayerScores", scores);
        ListTag teams = new ListTag();
        for (PlayerTeam team : f_166097_.m_83491_()) {
            CompoundTag t = new CompoundTag();
            // Only the name and players are saved, unlike Minecraft's team entries.
            t.m_128359_("Name", team.m_5758_());
            ListTag players = new ListTag();
            for (String p : team.m_6809_()) players.add(StringTag.m_129297_(p));
            t.m_128365_("Players", players);
            teams.add(t);
        }
        tag.m_128365_("Teams", teams);
        return tag;
    }
}
