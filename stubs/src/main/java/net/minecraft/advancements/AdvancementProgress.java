// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement are done.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    /** update: takes the criteria named by the advancement's requirements. */
    public void m_8198_(String[][] requirements) {
        this.requirements = requirements;
        // Criteria that are no longer named stay in the map here, while the game drops them on
        // update.
        for (String[] group : requirements) for (String c : group) criteria.putIfAbsent(c, false);
    }

    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String c : group) any |= criteria.getOrDefault(c, false);
            if (!any) return false;
        }
        return true;
    }

    public boolean m_8196_(String criterion) { return Boolean.FALSE.equals(criteria.replace(criterion, true)); }
    public boolean m_8209_(String criterion) { return Boolean.TRUE.equals(criteria.replace(criterion, false)); }

    public Iterable<String> m_8220_() {
        List<String> done = new ArrayList<>();
        criteria.forEach((c, d) -> { if (d) done.add(c); });
        return done;
    }
}
