/*
 * Checks that starting the host registers the mod's item, entity, particle and sounds, its sixteen
 * rbd game rules with their start values, thirteen storage snapshot providers and the rbd command.
 * It also checks that a block change in the overworld is undone by a rewind.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.compat.StorageSnapshotRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.jupiter.api.Assertions.*;

class StartTest {
    @TempDir Path dir;
    Host host;

    @BeforeEach void start() throws Exception { host = TestHost.start(dir); }
    @AfterEach void stop() { TestHost.stop(host); }

    /**
     * Builds a key in the mod's namespace; for example, rl("aishiteru") names one of the sounds
     * checked below.
     */
    private static ResourceLocation rl(String path) { return new ResourceLocation(ReturnByDeath.MODID, path); }

    @Test
    void j01_startRegistersTheModAndAppliesItsMixins() throws Exception {
        // Each registry lookup must return the very object that the mod's registry entry holds.
        assertSame(ReturnByDeath.SATELLAS_LOVE.get(), BuiltInRegistries.f_257033_.m_7745_(rl("satellas_love")));
        assertSame(ReturnByDeath.UNSEEN_HAND.get(), BuiltInRegistries.f_256780_.m_7745_(rl("unseen_hand")));
        assertSame(ReturnByDeath.WITCH_SHADOW.get(), BuiltInRegistries.f_257034_.m_7745_(rl("witch_shadow")));
        for (String sound : List.of("re_zero_death", "aishiteru", "witch_taboo_scene", "witch_fall_crush",
                "witch_heartbeat", "witch_fall_voice", "witch_fall_voice_en"))
            assertNotNull(BuiltInRegistries.f_256894_.m_7745_(rl(sound)), sound);

        Map<String, String> rules = new TreeMap<>();
        GameRules gameRules = host.server.m_129900_();
        // The visitor walks every registered game rule; only names starting with rbd are kept,
        // sorted by the TreeMap, with their values as strings.
        GameRules.m_46164_(new GameRules.GameRuleTypeVisitor() {
            @Override public <T extends GameRules.Value<T>> void m_6889_(GameRules.Key<T> key, GameRules.Type<T> type) {
                if (key.m_46328_().startsWith("rbd")) rules.put(key.m_46328_(), gameRules.m_46170_(key).m_5831_());
            }
        });
        // All sixteen rules must be present with exactly these values; an extra or missing rbd
        // rule fails the comparison.
        assertEquals(Map.ofEntries(Map.entry("rbdMinTime", "6000"), Map.entry("rbdMaxTime", "24000"),
                Map.entry("rbdShowMessage", "false"), Map.entry("rbdAdvancements", "true"), Map.entry("rbdRevertQuests", "false"),
                Map.entry("rbdAccurateChunk", "true"), Map.entry("rbdSingleHolder", "false"), Map.entry("rbdAllHolder", "false"),
                Map.entry("rbdFullRollback", "false"), Map.entry("rbdAutoCheckpoint", "true"), Map.entry("rbdRewindChance", "100"),
                Map.entry("rbdHardcoreMode", "false"), Map.entry("rbdMiasma", "true"), Map.entry("rbdChatTaboo", "true"),
                Map.entry("rbdWhoAreYouEnglish", "false"), Map.entry("rbdHardcoreTime", "false")), rules);

        // The provider list is a private static field, so it is read by reflection.
        Field providers = StorageSnapshotRegistry.class.getDeclaredField("providers");
        providers.setAccessible(true);
        assertEquals(13, ((List<?>) providers.get(null)).size());
        // The rbd literal must be a direct child of the command dispatcher's root.
        assertTrue(host.server.m_129892_().m_82094_().getRoot().getChildren().stream().anyMatch(n -> n.getName().equals("rbd")));

        // The LevelChunk mixin records a block change, so a rewind puts the old block back.
        ServerLevel level = TestHost.overworld(host);
        BlockPos pos = new BlockPos(3, 70, 3);
        // Placing stone at 3 70 3 must be recorded, so the rewind leaves air there.
        level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        assertSame(Blocks.f_50069_, level.m_8055_(pos).m_60734_());
        WorldRewindManager.rewind(level);
        assertTrue(level.m_8055_(pos).m_60795_());
    }
}
