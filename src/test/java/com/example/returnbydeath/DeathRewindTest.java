/*
 * Checks the core death rewind. A holder's death brings back the world and every queued player,
 * including an offline one, with a black screen, a sound, a loop message and 3 s of
 * invulnerability. A non-holder's death is final, and its drops are removed at the next rewind;
 * hardcore mode locks a respawned non-holder until that rewind. Tests drive the Host by commands
 * and switch the current player with as, join and switchTo. They compare the state after the
 * holder's death with values read at the checkpoint. Helpers count diamonds, find a newly summoned
 * zombie and move a player to the nether.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.client.BlackScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.ITeleporter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Host;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

class DeathRewindTest {
    @TempDir Path dir;
    Host host;

    @BeforeEach void start() throws Exception { host = TestHost.start(dir); }
    @AfterEach void stop() { TestHost.stop(host); }

    private static int diamonds(ServerPlayer p) {
        // Sums the counts of all diamond stacks in the inventory list read, so split stacks are
        // all counted.
        return p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Items.f_42415_)).mapToInt(ItemStack::m_41613_).sum();
    }

    private Zombie summonZombie() {
        ServerPlayer p = host.player;
        // Zombies already within 5 blocks are recorded so the one the summon adds, 3 blocks east,
        // can be picked out.
        List<Zombie> before = TestHost.overworld(host).m_6443_(Zombie.class, p.m_20191_().m_82400_(5), e -> true);
        host.run("/summon minecraft:zombie " + (p.m_20185_() + 3) + " " + p.m_20186_() + " " + p.m_20189_());
        return TestHost.overworld(host).m_6443_(Zombie.class, p.m_20191_().m_82400_(5), e -> !before.contains(e)).get(0);
    }

    /** The player moves to the nether, without a portal. */
    private static void toNether(ServerPlayer p) {
        p.changeDimension(p.f_8924_.m_129880_(Level.f_46429_), new ITeleporter() {
            // placeEntity passes false to the placement function and the teleporter reports itself
            // as non-vanilla, so the move needs no portal.
            public Entity placeEntity(Entity e, ServerLevel from, ServerLevel to, float yaw, Function<Boolean, Entity> place) { return place.apply(false); }
            public boolean isVanilla() { return false; }
        });
    }

    @Test
    void j14_holderDeathRewindsTheWorldAndEveryQueuedPlayer() {
        ServerPlayer alex = host.player;
        ServerLevel world = TestHost.overworld(host);
        BlockPos block = alex.m_20183_().m_7918_(2, 0, 0);
        host.run("use");
        Entity zombie = summonZombie();
        Entity rider = summonZombie();
        // The two zombies are linked before the checkpoint, so the rewind must restore the pair.
        rider.m_7998_(zombie, true);
        ServerPlayer bob = host.join("Bob");
        host.join("Carl");
        host.run("as Alex");
        host.run("/time set 1000");
        // Four points of damage before the save make the expected health 20 − 4 = 16 after the
        // rewind.
        host.run("hurt 4");
        host.run("/rbd save");
        // The position at the checkpoint, compared after the rewind within 1e-6.
        double x = alex.m_20185_(), y = alex.m_20186_(), z = alex.m_20189_();

        // The loop goes on: the world and the players change, Carl leaves with new items.
        host.run("/give Carl minecraft:diamond 3");
        // Carl leaves holding three diamonds given after the checkpoint, so his saved file must be
        // rewound while he is offline.
        host.run("as Carl");
        host.run("leave");
        host.run("as Bob");
        host.run("/give Bob minecraft:diamond 2");
        host.run("as Alex");
        host.run("place " + block.m_123341_() + " " + block.m_123342_() + " " + block.m_123343_() + " minecraft:stone");
        // Killed after the checkpoint, so the rewind has to bring this zombie back with its rider.
        zombie.m_142687_(Entity.RemovalReason.KILLED); // gone from the world
        Entity newZombie = summonZombie();
        host.run("/give Alex minecraft:diamond 1");
        host.run("/time set 13000");
        host.run("/weather rain");
        // Adventure mode, the call with the nether at (5, 64, 5) and the trip to the nether all
        // happen after the save. The checks below expect survival, a null result and the
        // overworld.
        alex.m_143403_(GameType.ADVENTURE);
        alex.m_9158_(Level.f_46429_, new BlockPos(5, 64, 5), 0, true, false);
        toNether(alex);
        // Only loop messages sent from here on are searched below.
        int packets = RbdNetwork.CHANNEL.sent.size();

        // The black-screen option is on only for the killing blow, and it is reset even if the
        // hurt throws.
        ModConfig.RBD_BLACK_SCREEN.set(true);
        try {
            host.run("hurt 100");
        } finally {
            ModConfig.RBD_BLACK_SCREEN.set(false);
        }
        // The holder is alive right after the lethal hit and the black screen is open; two ticks
        // later the rewind has run.
        assertTrue(alex.m_6084_());
        assertEquals(15, MiasmaManager.get(alex));
        assertInstanceOf(BlackScreen.class, Minecraft.m_91087_().f_91080_);
        host.tick(2);
        assertNull(Minecraft.m_91087_().f_91080_); // the rewind lifts it

        assertSame(alex, host.player);
        assertSame(world, alex.m_9236_());
        assertEquals(x, alex.m_20185_(), 1e-6);
        assertEquals(y, alex.m_20186_(), 1e-6);
        assertEquals(z, alex.m_20189_(), 1e-6);
        assertEquals(16.0F, alex.m_21223_());
        assertEquals(0, diamonds(alex));
        assertEquals(0, diamonds(bob));
        assertEquals(GameType.SURVIVAL.m_46392_(), alex.m_20240_(new CompoundTag()).m_128451_("playerGameType"));
        assertNull(alex.m_8961_());
        // Time was set to 1000 at the checkpoint; the limit of 1010 allows for the few ticks that
        // pass afterward.
        assertTrue(world.m_46468_() < 1010);
        assertFalse(world.m_6106_().m_6533_());
        assertTrue(world.m_8055_(block).m_60795_());
        assertSame(world.m_8791_(zombie.m_20148_()), world.m_8791_(rider.m_20148_()).m_20202_()); // back with its rider
        assertTrue(newZombie.m_213877_());

        // Told and heard; 3 s of invulnerability.
        assertTrue(RbdNetwork.CHANNEL.sent.subList(packets, RbdNetwork.CHANNEL.sent.size()).stream().anyMatch(e ->
                e.getKey() == alex && e.getValue() instanceof RbdNetwork.LoopStartMsg m && m.rewind));
        assertTrue(alex.f_8906_.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s
                && s.m_263229_().m_203334_() == ReturnByDeath.RE_ZERO_DEATH.get()));
        // During the invulnerability a 5-point hit leaves health at 16; after 60 ticks (3 s) the
        // same hit brings it to 11.
        host.run("hurt 5");
        assertEquals(16.0F, alex.m_21223_());
        host.tick(60);
        host.run("hurt 5");
        assertEquals(11.0F, alex.m_21223_());

        // The offline player's file was rewound too.
        assertEquals(0, diamonds(host.join("Carl")));
    }

    @Test
    void j15_nonHolderDeathIsFinalAndItsDropsGoAtTheNextRewind() {
        ServerPlayer alex = host.player;
        host.run("use");
        ServerPlayer bob = host.join("Bob");
        host.switchTo(alex); // an operator gives
        host.run("/give Bob minecraft:diamond 3");
        host.switchTo(bob);
        bob.f_8906_.m_9774_(300, 70, 0, 0, 0); // far from every checkpoint
        host.run("hurt 100");
        host.run("respawn");
        assertNotSame(bob, host.player); // respawned
        // The box spans 10 blocks each way around (300, 70, 0), where Bob died, and holds all
        // three diamonds.
        List<ItemEntity> drops = TestHost.overworld(host).m_6443_(ItemEntity.class, new AABB(290, 60, -10, 310, 80, 10), e -> true);
        assertEquals(3, drops.stream().mapToInt(e -> e.m_32055_().m_41613_()).sum());

        // Alex, still the holder, dies next, and the rewind removes every one of Bob's drops.
        host.run("as Alex");
        host.run("hurt 100");
        host.tick(2);
        assertTrue(drops.stream().allMatch(Entity::m_213877_));

        // rbdRewindChance 0: a holder's death is final too (once the 3 s of invulnerability are over).
        host.run("/gamerule rbdRewindChance 0");
        // Sixty ticks end the invulnerability from the previous rewind so the next hit can kill.
        host.tick(60);
        host.run("hurt 100");
        assertTrue(TestHost.messages(alex).contains("Satella's love does not answer this time."));
        host.run("respawn");
        // A final death and respawn give a new player object.
        assertNotSame(alex, host.player);
    }

    @Test
    void j22_hardcoreLocksARespawnedNonHolderUntilTheNextRewind() {
        // Hardcore mode is on before anyone dies.
        host.run("/gamerule rbdHardcoreMode true");
        host.run("use");
        host.join("Bob");
        host.run("hurt 100");
        host.run("respawn");
        // After the respawn the current player is Bob's new object, which must be locked and told
        // so.
        ServerPlayer bob = host.player;
        assertTrue(bob.m_5833_());
        assertTrue(TestHost.last(bob).contains("locked outside the timeline"));

        host.run("as Alex");
        host.run("hurt 100");
        host.tick(2);
        // The holder's rewind unlocks Bob and clears the RBD_HardcoreLocked flag.
        assertFalse(bob.m_5833_());
        assertFalse(bob.getPersistentData().m_128471_("RBD_HardcoreLocked"));
    }
}
