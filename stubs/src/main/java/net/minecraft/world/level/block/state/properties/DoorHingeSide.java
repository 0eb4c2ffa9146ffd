// Stand-in for Minecraft's DoorHingeSide.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum DoorHingeSide implements StringRepresentable {
    LEFT, RIGHT;

    public String m_7912_() { return name().toLowerCase(Locale.ROOT); }
}
