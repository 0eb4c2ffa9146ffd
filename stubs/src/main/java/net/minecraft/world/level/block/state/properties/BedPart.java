// Stand-in for Minecraft's BedPart.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum BedPart implements StringRepresentable {
    HEAD, FOOT;

    public String m_7912_() { return name().toLowerCase(Locale.ROOT); }
}
