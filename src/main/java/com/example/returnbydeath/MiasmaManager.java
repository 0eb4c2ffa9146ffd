/*
 * Keeps a per-player scent value in the player's persistent data under MIASMA_TAG, always clamped
 * to 0..MAX, and maps it to stages 0 to 3 through the configured thresholds. tick is driven by a
 * static call counter. On some calls it lowers every player's value. For players at stage 1 or
 * higher it pulls nearby monsters toward them, and from stage 2 it also plays sounds at nearby
 * wolves and cats. Nothing runs while the rbdMiasma gamerule is off, and the counter does not
 * advance then either.
 */
package com.example.returnbydeath;

import java.util.List;
import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public final class MiasmaManager {
    private MiasmaManager() {}

    public static final String MIASMA_TAG = "RBD_Miasma";
    public static final int MAX = 100;

    /**
     * Shared by all players and all calls. It only advances past the gamerule check, so the
     * cadences below count gated calls, not every call to tick.
     */
    private static int tickCounter = 0;
    private static final Random RANDOM = new Random();

    public static int get(Player player) {
        return player.getPersistentData().m_128451_(MIASMA_TAG);
    }

    public static void set(Player player, int value) {
        // Every write goes through this clamp. For example, 95 plus 15 stores 100, and 3 minus 10
        // stores 0.
        int clamped = Math.max(0, Math.min(MAX, value));
        player.getPersistentData().m_128405_(MIASMA_TAG, clamped);
    }

    /**
     * Read-modify-write through set, so the sum is clamped once on the way back and a negative
     * delta can serve as decay.
     */
    public static void add(Player player, int delta) {
        set(player, get(player) + delta);
    }

    public static int stage(Player player) {
        int m = get(player);
        // Thresholds are checked from highest to lowest, so a value meeting several gets the
        // highest one met. For example, 60 against the defaults 25/50/75 gives stage 2, even if
        // the configured thresholds are out of order.
        if (m >= ModConfig.MIASMA_STAGE3_THRESHOLD.get()) return 3;
        if (m >= ModConfig.MIASMA_STAGE2_THRESHOLD.get()) return 2;
        if (m >= ModConfig.MIASMA_STAGE1_THRESHOLD.get()) return 1;
        return 0;
    }

    public static String stageName(int stage) {
        return switch (stage) {
            case 1 -> "Faint";
            case 2 -> "Reeking";
            case 3 -> "Drenched";
            default -> "None";
        };
    }

    public static void tick(MinecraftServer server) {
        // The whole mechanic is gated behind the rbdMiasma gamerule.
        if (!server.m_129783_().m_46469_().m_46207_(ModGameRules.RBD_MIASMA)) {
            return;
        }

        tickCounter++;
        // Call 1200 is also a multiple of 40 and 300, so all three passes run together on it. Call
        // 40 runs only the attraction pass, and call 300 only the animal pass.
        boolean decayTick   = tickCounter % 1200 == 0;
        boolean attractTick = tickCounter % 40 == 0;
        boolean animalTick  = tickCounter % 300 == 0;

        if (!decayTick && !attractTick && !animalTick) return;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Decay runs before the stage is read. A player pushed below the stage-1 threshold by
            // this decay gets no attraction or animal pass on the same call.
            if (decayTick && player.m_6084_()) {
                add(player, -ModConfig.MIASMA_DECAY_PER_MINUTE.get());
            }

            int stage = stage(player);
            if (stage == 0) continue;
            if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) continue;

            if (attractTick) {
                // The default branch covers stage 3, since stage 0 was skipped above and stage()
                // never returns more than 3.
                int radius = switch (stage) {
                    case 1 -> ModConfig.MIASMA_STAGE1_RADIUS.get();
                    case 2 -> ModConfig.MIASMA_STAGE2_RADIUS.get();
                    default -> ModConfig.MIASMA_STAGE3_RADIUS.get();
                };
                double perceiveDist = ModConfig.MIASMA_ATTRACT_DISTANCE.get();
                // Squared so it can be compared with the squared distance below without a square
                // root; the default 10 becomes 100.
                double perceiveDistSqr = perceiveDist * perceiveDist;
                List<Monster> nearby = player.m_284548_().m_45976_(
                        Monster.class, player.m_20191_().m_82400_(radius));
                for (Monster monster : nearby) {
                    if (!monster.m_6084_() || monster.m_21525_() || monster.m_5448_() != null) continue;
                    // A monster beyond the perceive distance only gets the walk-toward call and is
                    // never given a target here, however many passes it stays out there.
                    if (monster.m_20280_(player) > perceiveDistSqr) {
                        // Too far to aggro yet; just walk toward the scent.
                        monster.m_21573_().m_5624_(player, 1.0D);
                        continue;
                    }
                    if (monster.m_21574_().m_148306_(player)) {
                        // Close enough and in sight: real aggro.
                        monster.m_6710_(player);
                    }
                }
            }

            if (animalTick && stage >= 2) {
                List<Wolf> wolves = player.m_284548_().m_45976_(
                        Wolf.class, player.m_20191_().m_82400_(12.0D));
                for (Wolf wolf : wolves) {
                    // Each wolf and each cat in the 12-block box rolls separately, with 40 chances
                    // in 100, and a successful roll plays its sound at a pitch between 0.9 and
                    // 1.1.
                    if (RANDOM.nextInt(100) < 40) {
                        player.m_284548_().m_6263_(
                                null, wolf.m_20185_(), wolf.m_20186_(), wolf.m_20189_(),
                                SoundEvents.f_12619_, SoundSource.NEUTRAL,
                                1.0F, 0.9F + RANDOM.nextFloat() * 0.2F);
                    }
                }
                List<Cat> cats = player.m_284548_().m_45976_(
                        Cat.class, player.m_20191_().m_82400_(12.0D));
                for (Cat cat : cats) {
                    if (RANDOM.nextInt(100) < 40) {
                        player.m_284548_().m_6263_(
                                null, cat.m_20185_(), cat.m_20186_(), cat.m_20189_(),
                                SoundEvents.f_11789_, SoundSource.NEUTRAL,
                                1.0F, 0.9F + RANDOM.nextFloat() * 0.2F);
                    }
                }
            }
        }
    }
}
