package com.example.returnbydeath.compat;

import com.example.returnbydeath.ReturnByDeath;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;

/**
 * Optional interop with Horror by Death. Dormant without it: every entry point
 * checks {@link #ACTIVE} first and returns immediately when that mod is absent.
 *
 *  1. {@link SwitchOffMineZero}: unregisters MineZero's event listeners, so RBD
 *     alone handles the death loop.
 *
 *  2. {@link #onCommand}: MineZero gamerule and flute commands are translated
 *     into RBD's own commands, and the original command is cancelled.
 */
@Mod.EventBusSubscriber(modid = "returnbydeath")
public class HorrorByDeathCompat {

    /**
     * Evaluated once, at class load; a null ModList reads as absent.
     */
    public static final boolean ACTIVE =
        ModList.get() != null
            && ModList.get().isLoaded("horror_by_death");

    /**
     * Once loading is complete, removes every listener whose class lives in
     * MineZero's package from the Forge event bus.
     */
    @Mod.EventBusSubscriber(modid = "returnbydeath", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class SwitchOffMineZero {

        @SubscribeEvent
        public static void onLoadComplete(FMLLoadCompleteEvent event) {
            // Both mods must be loaded; MineZero on its own is left running.
            if (!ACTIVE || !ModList.get().isLoaded("minezero")) return;
            try {
                IEventBus bus = MinecraftForge.EVENT_BUS;
                // Reads the bus's private listener map by field name. A bus without that field
                // lands in the catch, and MineZero stays on.
                Field f = bus.getClass().getDeclaredField("listeners");
                f.setAccessible(true);
                Map<?, ?> listeners = (Map<?, ?>) f.get(bus);
                int n = 0;
                // Copy the keys: unregistering changes the map.
                for (Object key : new ArrayList<>(listeners.keySet())) {
                    // Keys may be classes or object instances; either way the class name decides.
                    Class<?> c = (key instanceof Class<?>) ? (Class<?>) key : key.getClass();
                    if (c.getName().startsWith("boomcow.minezero.")) {
                        // unregister removes every listener belonging to the target,
                        // so one call per key is enough.
                        bus.unregister(key);
                        n++;
                    }
                }
                ReturnByDeath.LOGGER.info(
                    "[RBD] Horror by Death is loaded: MineZero switched off ({} listener groups removed), RBD handles the loop.", n);
            } catch (ReflectiveOperationException | RuntimeException e) {
                ReturnByDeath.LOGGER.error(
                    "[RBD] Could not switch MineZero off: it will fight RBD over every death.", e);
            }
        }
    }

    /**
     * Replaces a MineZero command with its RBD counterparts, run from the same
     * source, and cancels the original.
     */
    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        if (!ACTIVE) return;
        String cmd = event.getParseResults().getReader().getString();
        String[] translated = translate(cmd);
        if (translated == null) return;

        // Cancelled even when the translation is empty, which just swallows the command.
        event.setCanceled(true);
        CommandSourceStack src = event.getParseResults().getContext().getSource();
        for (String t : translated) {
            // The replacements run with the original source, in array order, so a fixed interval
            // sets the minimum before the maximum.
            src.m_81377_().m_129892_().m_230957_(src, t);
        }
    }

    /** The RBD commands that replace a MineZero command, an empty array to
     *  just swallow it, or {@code null} if the command is left alone. */
    static String[] translate(String cmd) {
        // Only one leading slash is removed.
        if (cmd.startsWith("/")) cmd = cmd.substring(1);

        // "/gamerule autoCheckpointEnabled <bool>"
        // -> "/gamerule rbdAutoCheckpoint <bool>"
        Matcher g = GAMERULE.matcher(cmd);
        // The whole string must match, so any text after the value means no match, and the command
        // is left alone.
        if (g.matches()) {
            String v = g.group(2);
            switch (g.group(1)) {
                case "autoCheckpointEnabled":
                    return new String[] { "gamerule rbdAutoCheckpoint " + v };
                case "randomCheckpointLowerBound":
                    return new String[] { seconds(v, "rbdMinTime") };
                case "randomCheckpointUpperBound":
                    return new String[] { seconds(v, "rbdMaxTime") };
                case "checkpointFixedInterval":
                    // A fixed interval sets both bounds.
                    return new String[] { seconds(v, "rbdMinTime"), seconds(v, "rbdMaxTime") };
                // randomCheckpointInterval and useRandomCheckpointInterval have no counterpart and
                // are swallowed.
                default:
                    return new String[0];
            }
        }

        // "/give <who> minezero:artifact_flute..."
        // -> a checkpoint save for <who>; the rest of the line is discarded.
        Matcher f = FLUTE.matcher(cmd);
        if (f.matches()) {
            // The target text passes through unchanged, so a selector works as given.
            return new String[] { "execute as " + f.group(1) + " run rbd save" };
        }

        return null;  // not a MineZero command
    }

    /**
     * 30 seconds becomes 600 ticks. 200000000 would be 4000000000 ticks and is clamped to
     * 2147483647. Only the top is clamped: -5 becomes -100.
     */
    private static String seconds(String v, String rule) {
        int s = 0;
        try { s = Integer.parseInt(v); } catch (NumberFormatException e) { return "gamerule " + rule + " " + v; } // the game's parser refuses it
        // MineZero's value is in seconds, ours in ticks; clamped to the int range.
        return "gamerule " + rule + " " + (int) Math.min(Integer.MAX_VALUE, s * 20L);
    }

    private static final Pattern GAMERULE = Pattern.compile(
        "gamerule (autoCheckpointEnabled|checkpointFixedInterval"
            + "|randomCheckpointLowerBound|randomCheckpointUpperBound"
            + "|randomCheckpointInterval|useRandomCheckpointInterval)\\s+(\\S+)");
    private static final Pattern FLUTE = Pattern.compile(
        "give (\\S+) minezero:artifact_flute.*");
}
