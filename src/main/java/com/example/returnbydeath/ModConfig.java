/*
 * Declares the mod's tunable values as ForgeConfigSpec entries, built once in a static initializer
 * into SPEC. The entries are grouped into sections for general, miasma, flashbacks, special
 * deaths, sound, checkpoints, advancements, world echo and compat. Other code reads the public
 * value handles with get(), as MiasmaManager does for its thresholds, radii, perceive distance and
 * decay. The per-mod toggles have no public fields: they live in a private map keyed by provider
 * name and are queried through isCompatEnabled. Every public static final handle is assigned
 * exactly once inside the static block, before build runs.
 */
package com.example.returnbydeath;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    /**
     * Assigned last, after every section below has been pushed and popped. Values read through the
     * handles come from whichever config this spec is loaded into.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Defaults to true and sits alone in the general section.
     */
    public static final ForgeConfigSpec.BooleanValue GIVE_LOVE_ON_SPAWN;

    /**
     * Range 0..MiasmaManager.MAX, so one gain can at most fill the meter, and MiasmaManager.set
     * clamps the stored result anyway.
     */
    public static final ForgeConfigSpec.IntValue MIASMA_PER_DEATH;
    /**
     * MiasmaManager subtracts the whole amount on each of its decay passes. 0 turns decay off, and
     * MAX empties any meter in one pass.
     */
    public static final ForgeConfigSpec.IntValue MIASMA_DECAY_PER_MINUTE;
    /**
     * Also capped at MAX. The default of 70 alone reaches the default stage-2 threshold of 50 from
     * an empty meter.
     */
    public static final ForgeConfigSpec.IntValue MIASMA_FIRST_VIOLATION;
    /**
     * Accepts 1 to 1440 minutes, so the window can never be zero.
     */
    public static final ForgeConfigSpec.IntValue VIOLATION_WINDOW_MINUTES;
    /**
     * Each of the three thresholds independently accepts 1..MAX, so nothing here keeps stage 1
     * below stage 2 below stage 3; MiasmaManager.stage checks from the top and returns the highest
     * one met. Because the minimum is 1, a meter at 0 is always stage 0.
     */
    public static final ForgeConfigSpec.IntValue MIASMA_STAGE1_THRESHOLD;
    public static final ForgeConfigSpec.IntValue MIASMA_STAGE2_THRESHOLD;
    public static final ForgeConfigSpec.IntValue MIASMA_STAGE3_THRESHOLD;
    /**
     * Half-size of the box around the player that is searched on attraction passes. The player's
     * current stage selects which of the three radii applies.
     */
    public static final ForgeConfigSpec.IntValue MIASMA_STAGE1_RADIUS;
    public static final ForgeConfigSpec.IntValue MIASMA_STAGE2_RADIUS;
    public static final ForgeConfigSpec.IntValue MIASMA_STAGE3_RADIUS;
    /**
     * Squared by MiasmaManager and compared with each monster's squared distance. Monsters farther
     * out only walk toward the player.
     */
    public static final ForgeConfigSpec.IntValue MIASMA_ATTRACT_DISTANCE;

    public static final ForgeConfigSpec.IntValue FLASHBACK_MIN_LOOP_MINUTES;
    public static final ForgeConfigSpec.IntValue FLASHBACK_CHANCE_PERCENT;
    /**
     * Range 1..30, default 10.
     */
    public static final ForgeConfigSpec.IntValue FLASHBACK_SHOTS;
    /**
     * Range 5..3600 seconds, default 120.
     */
    public static final ForgeConfigSpec.IntValue FLASHBACK_CAPTURE_INTERVAL_SECONDS;

    /** How long a fall must be for the special cutscene death to be possible. */
    public static final ForgeConfigSpec.IntValue FALL_DEATH_MIN_BLOCKS;
    /**
     * A percentage from 0 to 100; 0 means the special fall-death never plays.
     */
    public static final ForgeConfigSpec.IntValue FALL_DEATH_CHANCE_PERCENT;

    /** Volume of the RBD loop sound. 5 is the normal volume (1.0x). */
    public static final ForgeConfigSpec.IntValue RBD_SOUND_VOLUME;

    /** Screen goes black on death and back on revival, with the RBD sound, once ready. */
    public static final ForgeConfigSpec.BooleanValue RBD_BLACK_SCREEN;

    /** Half-size of the entity-scan cube around each player at checkpoint time. */
    public static final ForgeConfigSpec.IntValue CHECKPOINT_ENTITY_RADIUS;

    /** Automatic checkpoints avoid mid-air / burning / underwater / just-hurt moments. */
    public static final ForgeConfigSpec.BooleanValue SAFE_CHECKPOINTS_ONLY;

    /** Remove Create contraption entities left standing over blocks a rewind restored. */
    public static final ForgeConfigSpec.BooleanValue REMOVE_ORPHAN_CONTRAPTIONS;

    /** Write changed block sections in place instead of re-placing blocks. */
    public static final ForgeConfigSpec.BooleanValue FAST_REWIND;

    /** Do not reload block entities the world has left untouched. */
    public static final ForgeConfigSpec.BooleanValue SKIP_UNCHANGED_BLOCK_ENTITIES;

    /** Write the rewind journal on a background thread instead of the server thread. */
    public static final ForgeConfigSpec.BooleanValue ASYNC_JOURNAL_SAVE;

    /**
     * All world-echo switches default to true except FATE_CONVERGES, which defaults to false. Each
     * one is a separate key in the worldEcho section.
     */
    public static final ForgeConfigSpec.BooleanValue WORLD_ECHO;
    public static final ForgeConfigSpec.BooleanValue ECHO_WEATHER;
    public static final ForgeConfigSpec.BooleanValue ECHO_LIGHTNING;
    public static final ForgeConfigSpec.BooleanValue ECHO_SPAWNS;
    public static final ForgeConfigSpec.BooleanValue ECHO_WORLD_TICKS;
    public static final ForgeConfigSpec.BooleanValue ECHO_MOB_PATHS;
    public static final ForgeConfigSpec.BooleanValue FATE_CONVERGES;


    /**
     * Both bounds independently accept 1..1440, so a minimum above the maximum is not rejected by
     * the spec itself.
     */
    public static final ForgeConfigSpec.IntValue HARDCORE_MIN_MINUTES;
    public static final ForgeConfigSpec.IntValue HARDCORE_MAX_MINUTES;

    /** Challenge advancements that must never move the checkpoint. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ADVANCEMENT_BLACKLIST;

    /** 5 = 1.0x, 0 = muted, 10 = 2.0x. */
    public static float soundVolume() {
        // Dividing by 5.0F turns the 0..10 range into a float scale. For example, 3 gives 0.6 and
        // 7 gives 1.4.
        return RBD_SOUND_VOLUME.get() / 5.0F;
    }

    /**
     * Filled by registerToggle while the static block runs and only read afterwards, through
     * isCompatEnabled.
     */
    private static final Map<String, ForgeConfigSpec.BooleanValue> COMPAT_TOGGLES = new HashMap<>();

    static {
        // Builder calls depend on order. Each push opens a section that every following define
        // lands in until its pop, so an entry added between the wrong push and pop ends up under a
        // different section key.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.push("general");
        GIVE_LOVE_ON_SPAWN = b
                .comment("If true, new players are given Satella's Love (the Return by Death opt-in box)",
                        "on their very first join. Set to false to hand it out yourself instead (e.g. via a quest, /give, or a loot table).")
                .define("giveLoveOnSpawn", true);
        b.pop();

        b.push("miasma");
        b.comment("The Witch's Scent. Master on/off is the rbdMiasma gamerule; these tune the numbers.");
        MIASMA_PER_DEATH = b.comment("Scent gained each time your own death rewinds the timeline.")
                .defineInRange("miasmaPerDeath", 15, 0, MiasmaManager.MAX);
        MIASMA_DECAY_PER_MINUTE = b.comment("Scent lost per minute while alive.")
                .defineInRange("miasmaDecayPerMinute", 1, 0, MiasmaManager.MAX);
        MIASMA_FIRST_VIOLATION = b.comment("Scent gained on a first chat-taboo violation.")
                .defineInRange("miasmaFirstViolation", 70, 0, MiasmaManager.MAX);
        VIOLATION_WINDOW_MINUTES = b.comment("Minutes before the taboo violation counter resets.")
                .defineInRange("violationWindowMinutes", 10, 1, 1440);
        // With the defaults 25/50/75, a meter of 0 to 24 is stage 0, 25 to 49 is stage 1, 50 to 74
        // is stage 2, and 75 to 100 is stage 3.
        MIASMA_STAGE1_THRESHOLD = b.defineInRange("stage1Threshold", 25, 1, MiasmaManager.MAX);
        MIASMA_STAGE2_THRESHOLD = b.defineInRange("stage2Threshold", 50, 1, MiasmaManager.MAX);
        MIASMA_STAGE3_THRESHOLD = b.defineInRange("stage3Threshold", 75, 1, MiasmaManager.MAX);
        MIASMA_STAGE1_RADIUS = b.comment("Blocks from which idle hostile mobs smell (and start walking toward) a stage-1 player.")
                .defineInRange("stage1Radius", 12, 1, 128);
        // Defaults 12, 32 and 40 blocks, all capped at 128. The values need not grow with the
        // stage, because each stage reads only its own radius.
        MIASMA_STAGE2_RADIUS = b.defineInRange("stage2Radius", 32, 1, 128);
        MIASMA_STAGE3_RADIUS = b.defineInRange("stage3Radius", 40, 1, 128);
        // The default of 10 blocks is smaller than every default radius, so the outer part of each
        // radius only produces the walk-toward behaviour.
        MIASMA_ATTRACT_DISTANCE = b.comment("The scent only ATTRACTS: mobs beyond this distance just walk toward the player.",
                        "Real aggro (setTarget) only kicks in once a mob is within this distance AND has",
                        "line of sight — same as any ordinary mob noticing you, just guaranteed to wander close.")
                .defineInRange("miasmaAttractDistance", 10, 1, 64);
        b.pop();

        b.push("flashbacks");
        b.comment("Memory flashes shown when a long loop ends in death. Fully client-side:",
                "silent framebuffer captures kept in RAM only, never written to disk.");
        FLASHBACK_MIN_LOOP_MINUTES = b.comment("Loop must have lasted at least this long for a flashback.")
                .defineInRange("flashbackMinLoopMinutes", 5, 1, 1440);
        FLASHBACK_CHANCE_PERCENT = b.comment("Chance the flashback actually plays on a qualifying death. 0 disables.")
                .defineInRange("flashbackChancePercent", 60, 0, 100);
        FLASHBACK_SHOTS = b.comment("How many silent captures are taken per loop (also how many frames the flash shows).")
                .defineInRange("flashbackShots", 10, 1, 30);
        // With the defaults, one capture every 120 seconds means a 20-minute loop yields about 10
        // captures, which matches the default flashbackShots.
        FLASHBACK_CAPTURE_INTERVAL_SECONDS = b.comment("A silent capture is taken this often for the WHOLE loop; a uniform random",
                        "sample of them is kept, so the flashback spans your entire life, not just its start.")
                .defineInRange("flashbackCaptureIntervalSeconds", 120, 5, 3600);
        b.pop();

        // special cutscene deaths -----------------------------------------------
        b.push("specialdeaths");
        b.comment("The special fall-death: a black-screen cutscene with the witch's whisper when",
                "a long fall kills you, instead of the usual flashback/loop.");
        // Range 1..256 blocks, default 20.
        FALL_DEATH_MIN_BLOCKS = b
                .comment("Minimum fall distance (blocks) for the special fall-death to be possible.")
                .defineInRange("fallDeathMinBlocks", 20, 1, 256);
        FALL_DEATH_CHANCE_PERCENT = b
                .comment("Chance the special cutscene plays on a qualifying fall death. 0 disables.")
                .defineInRange("fallDeathChancePercent", 70, 0, 100);
        b.pop();

        // sound --------------------------------------------------------------
        b.push("sound");
        // Stored as an integer from 0 to 10; soundVolume turns it into the float scale.
        RBD_SOUND_VOLUME = b.comment("Volume of the Return-by-Death loop sound. 5 = normal (1.0x), 0 = muted, 10 = 2.0x.")
                .defineInRange("rbdSoundVolume", 5, 0, 10);
        RBD_BLACK_SCREEN = b.comment("If true, the screen goes black the moment you die and comes back, with the RBD sound,",
                "only once the rewind is done: the load time never shows. Off by default.")
                .define("rbdBlackScreen", false);
        b.pop();


        b.push("checkpoints");
        // 0 is accepted, which makes the scanned cube zero-sized around the player.
        CHECKPOINT_ENTITY_RADIUS = b
                .comment("Half-size (blocks) of the cube of entities snapshotted at every checkpoint.",
                        "This is BY FAR the most expensive part of taking a checkpoint: every entity in",
                        "the cube gets serialised to NBT, so a busy area (mob farm, big base, lots of",
                        "item frames/armour stands) is what makes a checkpoint hitch. Lower it for near-",
                        "instant checkpoints at the cost of rewinding entities in a smaller area around",
                        "you; raise it if you want a wider entity rollback and don't mind the pause.",
                        "128 = the original behaviour. Ignored while rbdFullRollback is on (that mode",
                        "snapshots every entity in every loaded chunk instead).")
                .defineInRange("checkpointEntityRadius", 128, 0, 256);

        // 24 * 60 = 1440, so both hardcore bounds top out at one day.
        HARDCORE_MIN_MINUTES = b
                .comment("Only used when the rbdHardcoreTime gamerule is ON. Shortest possible gap",
                        "between automatic checkpoints, in REAL minutes.")
                .defineInRange("hardcoreMinMinutes", 20, 1, 24 * 60);
        HARDCORE_MAX_MINUTES = b
                .comment("Only used when rbdHardcoreTime is ON. Longest possible gap, in REAL minutes.",
                        "The interval is drawn LOG-uniformly between min and max, so short and brutally",
                        "long gaps are both realistic outcomes instead of everything clustering around",
                        "the average. Default 360 = six real hours.")
                .defineInRange("hardcoreMaxMinutes", 360, 1, 24 * 60);
        // Defaults to true and is a plain boolean, with no range to check.
        SAFE_CHECKPOINTS_ONLY = b
                .comment("If true, an AUTOMATIC checkpoint waits for a safe moment instead of firing on a",
                        "fixed timer: not mid-air, not on fire, not underwater, not just hurt, and above",
                        "half health. Stops the timer from immortalising a doomed moment — a checkpoint",
                        "taken while you're burning or falling is one you return to burning or falling.",
                        "Manual (/rbd save), advancement, join and Satella's Love checkpoints ignore this.")
                .define("safeCheckpointsOnly", true);
        REMOVE_ORPHAN_CONTRAPTIONS = b
                .comment("After a rewind, remove Create contraption entities left standing over blocks the",
                        "rewind just restored. A contraption exists either as blocks or as an entity, never",
                        "both: without this, one assembled further from the checkpoint than",
                        "checkpointEntityRadius comes back as BOTH. Only contraptions actually overlapping",
                        "restored blocks are touched.")
                .define("removeOrphanContraptions", true);
        FAST_REWIND = b
                .comment("How the rewind puts changed blocks back.",
                        "true  (default) = written straight into the chunk sections, then one light update per",
                        "        block and one packet batch per section. Much faster on big bases.",
                        "false = the classic path: setBlock once per block. Slower, but it is the fallback if",
                        "        something looks wrong after a rewind (lighting, a block entity, a modded block).",
                        "The rewind log line says which path ran and how long it took.")
                .define("fastRewind", true);
        SKIP_UNCHANGED_BLOCK_ENTITIES = b
                .comment("Before reloading a block entity from the checkpoint, compare it with what it is now and",
                        "skip it if identical. Saves reloading, resending and (for Create) rebuilding the networks",
                        "of every idle machine. Set false to reload them all, as before.")
                .define("skipUnchangedBlockEntities", true);
        ASYNC_JOURNAL_SAVE = b
                .comment("Compress and write the rewind journal (world/rbd_rewind.dat) on a background thread",
                        "instead of the server thread. Set false to write it synchronously, as before.")
                .define("asyncJournalSave", true);
        b.pop();

        b.push("advancements");
        // The default list has one wildcard entry. The validator accepts only String elements, so
        // a non-string entry in the config fails validation.
        ADVANCEMENT_BLACKLIST = b
                .comment("Challenge advancements that must NOT save a checkpoint (the rbdAdvancements",
                        "gamerule still controls the feature as a whole; this only carves out entries).",
                        "Use \"mod:id\" for one advancement, or \"mod:*\" for every advancement of a mod.",
                        "Doomed is excluded wholesale by default: its challenges track things that HAPPEN",
                        "to you (losing a limb, going legally dead), so checkpointing on them would lock",
                        "the mutilated body in as the state every future rewind returns you to.",
                        "Remove the entry, or replace it with specific ids, to get those checkpoints back.")
                .defineList("advancementBlacklist", Arrays.asList("doomedmatu:*"),
                        o -> o instanceof String);
        b.pop();

        b.push("worldEcho");
        b.comment("The time loop. Whatever the world did ON ITS OWN in the loop that ended, it does again",
                "in the next one, at the same moment: only the players change things. Minecraft is not",
                "deterministic, so the loop is recorded and followed as a script; what a player changes",
                "diverges from it. Each part can be switched off separately.");
        WORLD_ECHO = b
                .comment("Master switch.")
                .define("worldEcho", true);
        ECHO_WEATHER = b
                .comment("Same rain and thunderstorms, starting and ending at the same moment.")
                .define("echoWeather", true);
        ECHO_LIGHTNING = b
                .comment("Lightning strikes the same places at the same moment (new natural strikes are held back).")
                .define("echoLightning", true);
        ECHO_SPAWNS = b
                .comment("The same mobs spawn in the same places, with the same gear, at the same moment",
                        "(natural spawns, patrols, phantoms, the wandering trader). New natural spawns are held back.")
                .define("echoSpawns", true);
        ECHO_WORLD_TICKS = b
                .comment("Crops ripen, saplings grow, leaves decay, ice melts, copper ages: the same blocks at the same moment.")
                .define("echoWorldTicks", true);
        ECHO_MOB_PATHS = b
                .comment("Mobs near players walk the same routes as last loop, until a player hits them.")
                .define("echoMobPaths", true);
        FATE_CONVERGES = b
                .comment("Fate converges: a mob knocked off its route walks back to where last loop says it",
                        "should be once it loses interest (10 s), the way the world tends to repeat itself around Subaru.")
                .define("fateConverges", false);
        b.pop();

        // -- per-mod compatibility toggles --------------------------------------
        b.push("compat");
        b.comment("Per-mod compatibility toggles. Turning one off does NOT disable the mod itself",
                "or the base rewind (blocks/entities/inventory) — it only disables Return by Death's",
                "extra handling for that specific mod's own data.");
        // Twelve toggles, each defined with a default of true under the compat section. The first
        // string is the map key used by isCompatEnabled, while the enable… string is the key
        // written to the config, so callers must ask with the first string.
        registerToggle(b, "Curios", "enableCurios",
                "Accessory slots (Curios API) — also covers Relics and any other Curios-based mod.");
        registerToggle(b, "Numismatic", "enableNumismatic",
                "Numismatic Overhaul: coin balance, re-synced to the client after a rewind.");
        registerToggle(b, "WitherStorm", "enableWitherStorm",
                "Cracker's Wither Storm: rewinds the storm as one unit over the whole world (body, segments, heads, tentacles, command block) plus its auto-spawner, bowels and chunk loader.");
        registerToggle(b, "ReAuthVoxel", "enableReAuthVoxel",
                "Re:AuthCore voxel body damage (holes, blood, severed bones, lost limbs): rewound with the player and re-synced to every client.");
        registerToggle(b, "SavedData", "enableSavedData",
                "world/data/*.dat based mods (Sophisticated Backpacks/Storage, Lootr, Serene Seasons, Ecliptic Seasons, Dreamshift, Refined Storage, Mekanism...).");
        registerToggle(b, "FtbQuests", "enableFtbQuests",
                "FTB Quests progress. Also gated by the rbdRevertQuests gamerule (both must be on).");
        registerToggle(b, "BetterBloodOverlay", "enableBetterBloodOverlay",
                "Better Blood Overlay wounds/scars.");
        registerToggle(b, "Backpacked", "enableBackpacked",
                "mrcrayfish's Backpacked equipped backpacks.");
        registerToggle(b, "FirstAid", "enableFirstAid",
                "First Aid body-part health.");
        registerToggle(b, "EpicFight", "enableEpicFight",
                "Epic Fight learned skills.");
        registerToggle(b, "LostTrinkets", "enableLostTrinkets",
                "Lost Trinkets unlocked trinkets.");
        registerToggle(b, "Doomed", "enableDoomed",
                "Doomed (doomedmatu) body state: bleeding, amputations, organ damage, pathogen/prion load.");
        b.pop();

        // Runs after the final pop, so every section opened above is closed before the spec is
        // frozen.
        SPEC = b.build();
    }

    private static void registerToggle(ForgeConfigSpec.Builder b, String providerName, String key, String comment) {
        // The builder returns the value handle, and that handle is stored under the provider name.
        // A second call with the same provider name would replace the earlier handle in the map,
        // although both keys stay in the spec.
        COMPAT_TOGGLES.put(providerName, b.comment(comment).define(key, true));
    }

    public static boolean isCompatEnabled(String providerName) {
        ForgeConfigSpec.BooleanValue value = COMPAT_TOGGLES.get(providerName);
        // A name never registered above returns true, so it is treated as enabled. A registered
        // name follows its config value.
        return value == null || value.get();
    }
}
