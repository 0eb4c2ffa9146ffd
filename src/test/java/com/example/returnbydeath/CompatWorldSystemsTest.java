/*
 * Checks that a death rewinds state in Create, Twilight Forest and Lost Trinkets, and in the
 * Horror by Death and MineZero pair. loop takes the authority, saves, runs the change passed in,
 * then kills the player and gives the rewind two ticks. Each test therefore only sets up state
 * before and checks it after. The MineZero test instead dies without the authority and checks
 * MineZero's own gamerule.
 */
package com.example.returnbydeath;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.kinetics.TorquePropagator;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import guivnf.losttrinkets.api.player.IPlayerDataHolder;
import guivnf.losttrinkets.api.player.PlayerData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;
import twilightforest.world.components.structures.start.TFStructureStart;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** J30: Create, Twilight Forest, Horror by Death with MineZero, Lost Trinkets; each changed after a checkpoint, then a death. */
class CompatWorldSystemsTest {
    static { System.setProperty("mods", "create,twilightforest,horror_by_death,minezero,losttrinkets"); }

    @TempDir Path dir;
    Host host;
    /**
     * The overworld, read once per test after the host starts.
     */
    ServerLevel level;

    @BeforeEach void start() throws Exception { host = TestHost.start(dir); level = TestHost.overworld(host); }
    @AfterEach void stop() { TestHost.stop(host); }

    /** The player takes the authority, saves a checkpoint, then change runs; then the player dies. */
    private void loop(Runnable change) {
        host.run("use");
        host.run("/rbd save");
        change.run();
        host.run("hurt 100");
        host.tick(2);
    }

    @Test
    void createNetworksAreRebuiltAndOrphanContraptionsRemoved() {
        host.run("place 200 1 0 create:creative_motor");
        // A creative motor next to a shaft gives the shaft a running network before the
        // checkpoint.
        host.run("place 201 1 0 create:shaft");
        // The box covers exactly the shaft's one block.
        AABB shaftBox = new AABB(201, 1, 0, 202, 2, 1);
        loop(() -> {
            host.run("break 201 1 0");
            host.run("/summon create:contraption 201.5 1 0.5"); // the shaft, now part of a moving contraption
        });
        KineticBlockEntity shaft = (KineticBlockEntity) level.m_7702_(new BlockPos(201, 1, 0));
        // After the rewind the shaft is back as a member of its network, turning at 16 again, and
        // no contraption is left where it stood.
        assertTrue(TorquePropagator.get(level, shaft.network).members.containsKey(shaft));
        assertEquals(16.0F, shaft.getSpeed());
        assertTrue(level.m_6443_(AbstractContraptionEntity.class, shaftBox, e -> true).isEmpty());
    }

    @Test
    void twilightLandmarkConqueredAfterTheCheckpointIsNotConquered() {
        // An empty anonymous Structure is enough to key the landmark's start in chunk (2, 3).
        Structure tower = new Structure() {};
        TFStructureStart start = new TFStructureStart(tower, new ChunkPos(2, 3));
        level.m_6325_(2, 3).m_213792_(tower, start); // as generation places a landmark
        loop(() -> start.setConquered(true, level)); // as its boss's death does
        assertFalse(start.isConquered());
    }

    @Test
    void horrorByDeathSwitchesMineZeroOffAndRewindsEveryone() throws ReflectiveOperationException {
        // Reads the Forge event bus's private listeners map to check that no MineZero listener is
        // registered.
        Field listeners = MinecraftForge.EVENT_BUS.getClass().getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertTrue(((Map<?, ?>) listeners.get(MinecraftForge.EVENT_BUS)).keySet().stream().noneMatch(k -> k.toString().contains("boomcow.minezero")));

        // Alex never takes the authority here, yet the death below still rewinds: he lives and
        // lacks the diamonds given after the save.
        ServerPlayer alex = host.player; // without the authority
        host.run("/rbd save");
        host.run("/give Alex minecraft:diamond 2");
        host.run("hurt 100");
        host.tick(2);
        assertTrue(alex.m_6084_());
        assertTrue(alex.m_150109_().f_35974_.stream().noneMatch(s -> s.m_150930_(Items.f_42415_)));

        host.run("/gamerule randomCheckpointLowerBound 30"); // MineZero's rule, in seconds
        // 30 × 20 ticks per second = 600 ticks, the value that must land in rbdMinTime.
        assertEquals(600, level.m_46469_().m_46215_(ModGameRules.RBD_MIN_TIME));
    }

    @Test
    void lostTrinketsComeBackAsAtTheCheckpoint() {
        PlayerData data = ((IPlayerDataHolder) host.player).getData();
        data.getTrinkets().add("losttrinkets:octopick");
        loop(() -> data.getTrinkets().add("losttrinkets:mad_aura"));
        assertEquals(List.of("losttrinkets:octopick"), data.getTrinkets());
        // The list keeps only the trinket held at the checkpoint, and the data is marked for sync.
        assertTrue(data.isSync());
    }
}
