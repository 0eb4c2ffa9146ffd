// Stand-in for Forge's ModList.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> modIds = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return modIds.contains(modId); }

    /** The host adds each mod it loads ("minecraft", "forge", the mod, optional mods found). */
    public void add(String modId) { modIds.add(modId); }
}
