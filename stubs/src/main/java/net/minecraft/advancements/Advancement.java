// Stand-in for Minecraft's Advancement: id, display and criterion requirements (criteria named by them).
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final DisplayInfo display;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, DisplayInfo display, String[][] requirements) {
        this.id = id; this.display = display; this.requirements = requirements;
    }

    public ResourceLocation m_138327_() { return id; }
    public DisplayInfo m_138320_() { return display; }
    public String[][] m_138329_() { return requirements; }
    /**
     * Only the id is printed, while Minecraft's version also lists parent, display, criteria and
     * requirements.
     */
    public String toString() { return "SimpleAdvancement{id=" + id + "}"; }
}
