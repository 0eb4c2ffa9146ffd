/*
 * Checks that a holder's death restores state that four mods keep in Forge capabilities: a First
 * Aid damage model, Epic Fight learned skills, Doomed's downed state, and Wither Storm entities
 * with their chunk loaders. The mods property is set in a static initializer, so it is in place
 * before the first host starts. Every test grants Alex the authority, changes the mod's state
 * after a checkpoint and dies. It then checks the server copy, the client copy and the sync
 * packets the mod's network recorded. The First Aid and Epic Fight tests compare the very array or
 * set read before the death, so the rewind has to write back into the existing capability objects.
 */
package com.example.returnbydeath;

import ichttt.mods.firstaid.FirstAid;
import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.common.network.MessageSyncDamageModel;
import net.mattlives.doomedmatu.body.MovementCapabilityHandler;
import net.mattlives.doomedmatu.capability.DoomedCapability;
import net.mattlives.doomedmatu.capability.DoomedDataUtil;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import nonamecrackers2.witherstormmod.common.entity.WitherStormEntity;
import nonamecrackers2.witherstormmod.common.init.WitherStormModCapabilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPInitSkills;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** J30 (First Aid, Epic Fight, Doomed, Wither Storm) and J13: mods that keep their state in Forge capabilities. */
class CompatCapabilityModsTest {
    static { System.setProperty("mods", "firstaid,epicfight,doomedmatu,witherstormmod"); }

    @TempDir Path dir;
    Host host;
    ServerPlayer alex;

    @BeforeEach void start() throws Exception {
        host = TestHost.start(dir);
        alex = host.player;
        // With the authority Alex is the holder, so his lethal blows start a rewind rather than
        // end the game.
        host.run("/rbd grantauthority Alex");
    }
    @AfterEach void stop() { TestHost.stop(host); }

    /** The holder dies (Doomed downs him at the first lethal blow, the second kills) and the rewind runs. */
    private void die() {
        host.run("hurt 100");
        host.run("hurt 100");
        host.tick(3);
    }

    /**
     * orElse(null) means a missing capability fails the test with an exception rather than a false
     * result.
     */
    private boolean downed() { return alex.getCapability(DoomedCapability.DOOMED).orElse(null).isDowned(); }

    @Test
    void firstAidDamageModelComesBack() {
        // The checkpoint is taken after a first hit, so the restored model is a damaged one, not a
        // fresh one.
        host.run("hurt 1");
        host.run("/rbd save");
        host.tick(20);
        host.run("hurt 3 fall");
        float[] body = alex.getCapability(CapabilityExtendedHealthSystem.INSTANCE).orElse(null).health;
        assertEquals(2.5F, body[6]);
        die();
        // body still refers to the array read before the death, so these values show the rewind
        // wrote into it in place.
        assertArrayEquals(new float[] {4, 5, 4, 4, 4, 4, 4, 4}, body);
        // The client player's capability must hold the same values, and the check below finds the
        // sync message addressed to Alex.
        assertArrayEquals(body, Minecraft.m_91087_().f_91074_.getCapability(CapabilityExtendedHealthSystem.INSTANCE).orElse(null).health);
        assertTrue(FirstAid.NETWORKING.sent.stream().anyMatch(m -> m.getKey() == alex && m.getValue() instanceof MessageSyncDamageModel));
    }

    @Test
    void epicFightSkillsComeBack() {
        // skills is the live learned set; roll is added before the save and guard after it, so
        // only roll may remain.
        Set<String> skills = alex.getCapability(EpicFightCapabilities.CAPABILITY_SKILL).orElse(null).learned;
        skills.add("epicfight:roll");
        host.run("/rbd save");
        skills.add("epicfight:guard");
        die();
        assertEquals(Set.of("epicfight:roll"), skills);
        assertEquals(skills, Minecraft.m_91087_().f_91074_.getCapability(EpicFightCapabilities.CAPABILITY_SKILL).orElse(null).learned);
        assertTrue(EpicFightNetworkManager.INSTANCE.sent.stream().anyMatch(m -> m.getKey() == alex && m.getValue() instanceof SPInitSkills));
    }

    @Test
    void doomedDownedStateIsRewound() {
        host.run("/rbd save");
        host.run("hurt 100");
        assertTrue(downed());
        // Being downed forces the swimming pose. The rewind must clear both, restore full movement
        // speed and tell the client the player is no longer downed.
        assertEquals(Pose.SWIMMING, alex.getForcedPose());
        host.run("hurt 100"); // downed already: this blow kills
        host.tick(3);
        assertFalse(downed());
        assertNull(alex.getForcedPose());
        assertEquals(1.0F, MovementCapabilityHandler.SPEED.get(alex.m_20148_()));
        assertFalse(DoomedDataUtil.CLIENT.get(alex.m_20148_()).m_128471_("Downed"));
    }

    @Test
    void j13_doomedCheckpointHoldsTheBodyAndCureAndUnstuckStandAPlayerUp() {
        host.run("hurt 100");
        // The checkpoint is taken while Alex is downed, so its Doomed storage records Downed as
        // true.
        host.run("/rbd mods doomed checkpoint");
        assertTrue(EventsHandler.getCheckpoint(alex).modStorages.m_128469_("Doomed").m_128471_("Downed"));
        host.run("/rbd mods doomed cure Alex");
        assertFalse(downed());
        assertNull(alex.getForcedPose());
        host.run("hurt 100");
        // Unstuck stands a downed player up as cure does, and the client copy follows.
        host.run("/rbd unstuck");
        assertFalse(downed());
        assertFalse(DoomedDataUtil.CLIENT.get(alex.m_20148_()).m_128471_("Downed"));
    }

    @Test
    void witherStormsAreCapturedAndBroughtBack() {
        ServerLevel world = TestHost.overworld(host);
        // kept exists at the checkpoint and is removed after it; gone only appears after it.
        WitherStormEntity kept = summonStorm(), gone;
        host.tick(1);
        host.run("/rbd save");
        kept.m_146870_();
        gone = summonStorm();
        host.tick(5); // the provider rewinds storms once per tick number, kept across worlds: not at the other tests' ticks
        die();
        // After the death, the storm summoned after the checkpoint and every one of its parts are
        // removed. kept is found again by its UUID, and only kept still holds a chunk loader.
        assertTrue(gone.m_213877_());
        assertTrue(List.of(gone.getParts()).stream().allMatch(Entity::m_213877_));
        assertInstanceOf(WitherStormEntity.class, world.m_8791_(kept.m_20148_()));
        assertEquals(Set.of(kept.m_20148_()), world.getCapability(WitherStormModCapabilities.CHUNK_LOADER).orElse(null).loaders.keySet());
    }

    private WitherStormEntity summonStorm() {
        // Entities present before the summon are recorded so the new storm can be told apart from
        // any already in the level.
        List<Entity> before = new ArrayList<>();
        TestHost.overworld(host).m_8583_().forEach(before::add);
        host.run("/summon witherstormmod:wither_storm " + (alex.m_20185_() + 20) + " " + alex.m_20186_() + " " + alex.m_20189_());
        for (Entity e : TestHost.overworld(host).m_8583_()) if (e instanceof WitherStormEntity s && !before.contains(s)) return s;
        // Reached only if the summon command produced no new storm.
        throw new AssertionError("no storm summoned");
    }
}
