// Stand-in for Minecraft's ChestType.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum ChestType implements StringRepresentable {
    SINGLE, LEFT, RIGHT;

    public String m_7912_() { return name().toLowerCase(Locale.ROOT); }
    /** The type of the other half of a double chest. */
    public ChestType m_61486_() { return this == SINGLE ? SINGLE : this == LEFT ? RIGHT : LEFT; }
}
