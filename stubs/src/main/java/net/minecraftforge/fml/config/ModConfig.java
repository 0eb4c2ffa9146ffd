// Stand-in for Forge's ModConfig.
package net.minecraftforge.fml.config;

import java.util.Locale;
import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.spec = spec;
        this.fileName = modId + "-" + type.extension() + ".toml";
    }

    public ForgeConfigSpec getSpec() { return spec; }
    /** e.g. "returnbydeath-common.toml", looked up in the world's or game's config folder. */
    public String getFileName() { return fileName; }

    public enum Type {
        COMMON;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
