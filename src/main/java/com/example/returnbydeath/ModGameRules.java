package com.example.returnbydeath;

import net.minecraft.world.level.GameRules;

/**
 * Holds the mod's game rule keys. Every field is assigned only in init(), so each key is null
 * until init() has run.
 */
public class ModGameRules {

    public static GameRules.Key<GameRules.IntegerValue> RBD_MIN_TIME;
    public static GameRules.Key<GameRules.IntegerValue> RBD_MAX_TIME;
    public static GameRules.Key<GameRules.BooleanValue> RBD_SHOW_MSG;
    public static GameRules.Key<GameRules.BooleanValue> RBD_ADVANCEMENTS;
    public static GameRules.Key<GameRules.BooleanValue> RBD_REVERT_QUESTS;
    public static GameRules.Key<GameRules.BooleanValue> RBD_ACCURATE_CHUNK;
    public static GameRules.Key<GameRules.BooleanValue> RBD_SINGLE_HOLDER;
    public static GameRules.Key<GameRules.BooleanValue> RBD_ALL_HOLDER;
    public static GameRules.Key<GameRules.BooleanValue> RBD_FULL_ROLLBACK;
    public static GameRules.Key<GameRules.BooleanValue> RBD_AUTO_CHECKPOINT; // On by default
    /**
     * This is read as a percent and defaults to 100.
     */
    public static GameRules.Key<GameRules.IntegerValue> RBD_REWIND_CHANCE;
    public static GameRules.Key<GameRules.BooleanValue> RBD_HARDCORE_MODE; // Off by default
    public static GameRules.Key<GameRules.BooleanValue> RBD_MIASMA; // Witch's scent builds over time (default on)
    public static GameRules.Key<GameRules.BooleanValue> RBD_CHAT_TABOO; // Triggering words + cringe rule (default on)
    public static GameRules.Key<GameRules.BooleanValue> RBD_WHO_ARE_YOU_ENGLISH; // Off by default
    public static GameRules.Key<GameRules.BooleanValue> RBD_HARDCORE_TIME;
    /**
     * Each call assigns every key anew. The integer rules are in ticks, where 20 ticks make one
     * second.
     */
    public static void init() {
        // 6000 ticks = 5 minutes (Minimum distance)
        RBD_MIN_TIME = GameRules.m_46189_("rbdMinTime", GameRules.Category.PLAYER,
                GameRules.IntegerValue.m_46312_(6000));

        // 24000 ticks = 20 minutes (Maximum distance)
        RBD_MAX_TIME = GameRules.m_46189_("rbdMaxTime", GameRules.Category.PLAYER,
                GameRules.IntegerValue.m_46312_(24000));

        // Off by default, while the advancements rule below starts on.
        RBD_SHOW_MSG = GameRules.m_46189_("rbdShowMessage", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(false));

        RBD_ADVANCEMENTS = GameRules.m_46189_("rbdAdvancements", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(true));

        RBD_REVERT_QUESTS = GameRules.m_46189_("rbdRevertQuests", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(false));

        // Handles accurate region files by clearing chunks on rewind
        RBD_ACCURATE_CHUNK = GameRules.m_46189_("rbdAccurateChunk", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(true));

        // Meta rule: If true, only one player holds the mod's authority.
        RBD_SINGLE_HOLDER = GameRules.m_46189_("rbdSingleHolder", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(false));

        // Master rule: If true, every player gets holder status automatically.
        RBD_ALL_HOLDER = GameRules.m_46189_("rbdAllHolder", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(false)); // Off

        // Full Rollback: Also resets Tick Count, Day/Night cycle, and Weather.
        RBD_FULL_ROLLBACK = GameRules.m_46189_("rbdFullRollback", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(false));

        // When ON, the mod sets/refreshes its own safety checkpoint automatically,
        // so /rbd save is rarely needed. When OFF, only a deliberate /rbd save
        // starts a timeline.
        RBD_AUTO_CHECKPOINT = GameRules.m_46189_("rbdAutoCheckpoint", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(true));
        // Passive chance (percent) that the timeline rewinds everyone to a
        // recent checkpoint.
        RBD_REWIND_CHANCE = GameRules.m_46189_("rbdRewindChance", GameRules.Category.PLAYER,
                GameRules.IntegerValue.m_46312_(100));

        // Hardcore mode: one-direction timelines. Death is still a total rollback.
        RBD_HARDCORE_MODE = GameRules.m_46189_("rbdHardcoreMode", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(false));

        // The Witch's Scent builds on a player who keeps arriving from timeline
        // rewinds, and slowly draws the Witch toward them. Default ON.
        RBD_MIASMA = GameRules.m_46189_("rbdMiasma", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(true));

        // The Sin of Sloth: certain words trigger the witch's mockery, and using
        // something like "cringe" several times in a minute angers her directly.
        // Default ON.
        RBD_CHAT_TABOO = GameRules.m_46189_("rbdChatTaboo", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(true));

        // When ON, the English who-are-you scene plays.
        // Set OFF to skip the English pass of the revelation scene.
        RBD_WHO_ARE_YOU_ENGLISH = GameRules.m_46189_("rbdWhoAreYouEnglish", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(false));
        // Off by default. This is a separate key from RBD_HARDCORE_MODE, and both start off. Like
        // every rule here, it sits in the PLAYER category.
        RBD_HARDCORE_TIME = GameRules.m_46189_("rbdHardcoreTime", GameRules.Category.PLAYER,
                GameRules.BooleanValue.m_46250_(false));

    }
}
