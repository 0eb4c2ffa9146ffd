// Stand-in for Minecraft's ServerAdvancementManager: the advancements of the data pack (data/<ns>/advancements/*.json).
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Only the display frame and requirement names are read; triggers, conditions, parent and rewards
 * are ignored, and a file that can't be read or parsed stops the load with an exception, where
 * Minecraft logs it and skips that file.
 */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /** apply: reads each advancement's display frame and criterion requirements. */
    public ServerAdvancementManager(ResourceManager resources) {
        resources.m_214159_("advancements", id -> id.m_135815_().endsWith(".json")).forEach((file, path) -> {
            String p = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), p.substring("advancements/".length(), p.length() - 5));
            try (Reader r = Files.newBufferedReader(path)) {
                advancements.put(id, parse(id, new JsonParser().parse(r).getAsJsonObject()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Requirements as given, or each criterion on its own (all needed) when there are none. */
    private static Advancement parse(ResourceLocation id, JsonObject json) {
        JsonObject display = json.getAsJsonObject("display");
        FrameType frame = display == null ? null : FrameType.valueOf((display.has("frame") ? display.get("frame").getAsString() : "task").toUpperCase(Locale.ROOT));
        String[][] req = json.getAsJsonObject("criteria").entrySet().stream().map(e -> new String[] {e.getKey()}).toArray(String[][]::new);
        if (json.has("requirements")) {
            JsonArray groups = json.getAsJsonArray("requirements");
            req = new String[groups.size()][];
            for (int i = 0; i < req.length; i++) {
                JsonArray g = groups.get(i).getAsJsonArray();
                req[i] = new String[g.size()];
                for (int j = 0; j < g.size(); j++) req[i][j] = g.get(j).getAsString();
            }
        }
        return new Advancement(id, frame == null ? null : new DisplayInfo(frame), req);
    }

    public Collection<Advancement> m_136028_() { return advancements.values(); } // getAllAdvancements
    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); } // getAdvancement
}
