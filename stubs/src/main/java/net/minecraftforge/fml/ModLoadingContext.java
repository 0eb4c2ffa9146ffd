// Stand-in for Forge's ModLoadingContext.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeNamespace = "minecraft";

    public static ModLoadingContext get() { return INSTANCE; }

    /** The host sets the mod id before it constructs that mod's @Mod class. */
    public void setActiveNamespace(String modId) { activeNamespace = modId; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeNamespace));
    }

    /** The configs registered so far; the host loads each one's file into its spec. */
    public List<ModConfig> getConfigs() { return configs; }
}
