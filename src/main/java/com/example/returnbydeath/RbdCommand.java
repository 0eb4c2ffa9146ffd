/*
 * Builds the /rbd command tree with Brigadier and hands each subcommand to static helpers in
 * EventsHandler, MiasmaManager or DoomedSnapshot, so the class keeps no state of its own. Each
 * executes lambda or helper returns 1 on success and 0 after sending a failure message, except
 * listCheckpoints, which returns how many checkpoints it printed. Level-2 requires checks gate the
 * commands that act on other players or change authority. Several commands take an optional player
 * argument: without it they act on the caller, and only the argument branch carries the permission
 * check.
 */
package com.example.returnbydeath;

import com.example.returnbydeath.compat.impl.DoomedSnapshot;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

public class RbdCommand {

    /**
     * Adds a single root literal, rbd, whose children are chained with then. A requires on a node
     * hides that node and everything beneath it from any source that fails the check, so where a
     * requires sits decides how much of a branch is restricted.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // For status, doomed checkpoint and unstuck, the bare executes runs on the caller with no
        // check, and only the player-argument branch needs level 2. removeauthority instead puts
        // its requires on the literal, so revoking even your own authority needs level 2.
        dispatcher.register(
                Commands.m_82127_("rbd")
                        .then(Commands.m_82127_("save")
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().m_81375_();
                                    // Uses the one-argument saveCheckpoint, while the Doomed
                                    // checkpoint path below passes an explicit false to the
                                    // two-argument form. Keep that in mind if either overload
                                    // changes.
                                    EventsHandler.saveCheckpoint(p);
                                    p.m_213846_(Component.m_237113_("§d[Re:Zero] Manual checkpoint saved!"));
                                    // Brigadier treats the returned int as the command result, and
                                    // 1 marks a successful save.
                                    return 1;
                                }))
                        // === STATUS ===
                        // /rbd status [player] — reports authority, scent, and checkpoint age.
                        .then(Commands.m_82127_("status")
                                .executes(ctx -> status(ctx.getSource(), ctx.getSource().m_81375_()))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .requires(s -> s.m_6761_(2))
                                        .executes(ctx -> status(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))
                        // === MIASMA: set the witch's scent directly ===
                        // /rbd miasma <player> set <0-100>. OP-only.
                        .then(Commands.m_82127_("miasma")
                                .requires(s -> s.m_6761_(2))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82127_("set")
                                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, MiasmaManager.MAX))
                                                        .executes(ctx -> {
                                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                            // Brigadier rejects any value outside
                                                            // 0..MiasmaManager.MAX before this lambda runs, so
                                                            // set never gets a negative or oversized value from
                                                            // this command.
                                                            int value = IntegerArgumentType.getInteger(ctx, "value");
                                                            MiasmaManager.set(target, value);
                                                            // The message is passed as a supplier, so the name
                                                            // and value are only built into a Component when the
                                                            // source actually consumes it.
                                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                                    "§5[Re:Zero] " + target.m_36316_().getName()
                                                                            + "'s scent set to " + value + "."), true);
                                                            return 1;
                                                        })))))
                        // === OP RECOVERY: grant Return by Death authority ===
                        // OP-only.
                        .then(Commands.m_82127_("grantauthority")
                                .requires(s -> s.m_6761_(2))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> grantAuthority(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))
                        // === SUBMOD: Doomed (body capture/restore) ===
                        .then(Commands.m_82127_("mods")
                                .then(Commands.m_82127_("doomed")
                                        // Manually write a checkpoint from the player's current body state.
                                        .then(Commands.m_82127_("checkpoint")
                                                .executes(ctx -> doomedCheckpoint(ctx.getSource(), ctx.getSource().m_81375_()))
                                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                        .requires(s -> s.m_6761_(2))
                                                        .executes(ctx -> doomedCheckpoint(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))
                                        // Clear the doomed condition directly. OP-only.
                                        .then(Commands.m_82127_("cure")
                                                .requires(s -> s.m_6761_(2))
                                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                        .executes(ctx -> {
                                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                            // Any false result is reported as Doomed being
                                                            // absent or changed, and the condition is only
                                                            // announced as cleared when the call returns true.
                                                            if (!DoomedSnapshot.clearDoomedCondition(target)) {
                                                                ctx.getSource().m_81352_(Component.m_237113_(
                                                                        "§cDoomed is not installed (or its API changed)."));
                                                                return 0;
                                                            }
                                                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                                    "§5[Re:Zero] Cleared the doomed condition on "
                                                                            + target.m_36316_().getName() + "."), true);
                                                            return 1;
                                                        })))))
                        // === /rbd restore <player> [slot] — warp a player back to a checkpoint ===
                        .then(Commands.m_82127_("restore")
                                .requires(s -> s.m_6761_(2))
                                // No slot given: LIST this player's saved checkpoints (newest first).
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> listCheckpoints(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))
                                        // With a slot (1-3): restore that exact checkpoint.
                                        .then(Commands.m_82129_("slot", IntegerArgumentType.integer(1, EventsHandler.HISTORY_SIZE))
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                    // The slot is bounded to
                                                    // 1..EventsHandler.HISTORY_SIZE by the argument
                                                    // type, so with the ranges as written, slot - 1 can
                                                    // never be negative.
                                                    int slot = IntegerArgumentType.getInteger(ctx, "slot");
                                                    // Users count from 1 and the history index counts
                                                    // from 0, so slot 1 becomes index 0. This matches
                                                    // listCheckpoints, which labels list index i as #(i
                                                    // + 1). A false return is reported as an empty slot,
                                                    // and the command returns 0 without notifying the
                                                    // target.
                                                    if (!EventsHandler.restoreFromCheckpoint(target, slot - 1)) {
                                                        ctx.getSource().m_81352_(Component.m_237113_(
                                                                "§c" + target.m_36316_().getName()
                                                                        + " has no checkpoint in slot " + slot + "."));
                                                        return 0;
                                                    }
                                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                            "§5[Re:Zero] Restored " + target.m_36316_().getName()
                                                                    + " to checkpoint #" + slot + "."), true);
                                                    // The target gets its own message, separate from the
                                                    // feedback sent to whoever ran the command.
                                                    target.m_213846_(Component.m_237113_(
                                                            "§5[Re:Zero] §oThe witch returns what the timeline took."));
                                                    return 1;
                                                }))))
                        // === UNSTUCK: free a softlocked player ===
                        // Anyone may free themselves; freeing another player is OP-only.
                        .then(Commands.m_82127_("unstuck")
                                .executes(ctx -> {
                                    ServerPlayer self = ctx.getSource().m_81375_();
                                    // The self branch and the player branch make the same unstuck
                                    // call and differ only in who is targeted and in the level-2
                                    // check on the argument.
                                    EventsHandler.unstuck(self, self.f_8924_);
                                    ctx.getSource().m_288197_(() ->
                                            Component.m_237113_("§5[Re:Zero] §oThe timeline lets go of you."), false);
                                    return 1;
                                })
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .requires(s -> s.m_6761_(2))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                            EventsHandler.unstuck(target, target.f_8924_);
                                            ctx.getSource().m_288197_(() ->
                                                    Component.m_237113_("§5[Re:Zero] Freed "
                                                            + target.m_36316_().getName() + " from a softlock."), true);
                                            return 1;
                                        })))
                        // === TEST FLASHBACK ===
                        // Debug: starts capturing memories for a test flashback.
                        .then(Commands.m_82127_("testflashback")
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().m_81375_();
                                    // The five seconds in the message below is only text here, and
                                    // the real capture window is whatever startTestFlashback sets
                                    // up.
                                    EventsHandler.startTestFlashback(p);
                                    p.m_213846_(Component.m_237113_("§5[Re:Zero] §oCapturing memories... you have 5 seconds."));
                                    return 1;
                                }))
                        // === TEST TABOO SCENE ===
                        // Debug: plays one stage (1 or 2) of the witch's taboo exchange for the caller.
                        .then(Commands.m_82127_("testtaboo")
                                .then(Commands.m_82129_("stage", IntegerArgumentType.integer(1, 2))
                                        .executes(ctx -> {
                                            ServerPlayer p = ctx.getSource().m_81375_();
                                            // The stage argument is limited to 1..2, so
                                            // playTabooScene only ever receives 1 or 2 from this
                                            // command.
                                            EventsHandler.playTabooScene(p, IntegerArgumentType.getInteger(ctx, "stage"));
                                            return 1;
                                        })))
                        // === REMOVE AUTHORITY: revoke a player's holder status ===
                        .then(Commands.m_82127_("removeauthority")
                                .requires(s -> s.m_6761_(2))
                                .executes(ctx -> removeAuthority(ctx.getSource(), ctx.getSource().m_81375_()))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> removeAuthority(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))))
        );
    }

    /**
     * Writes a Doomed-compatible checkpoint from the player's CURRENT body state.
     */
    private static int doomedCheckpoint(CommandSourceStack source, ServerPlayer target) {
        // Checks the mod id first and returns 0 without saving if it is missing. The cure branch
        // has no such check and relies on clearDoomedCondition's return value instead.
        if (!ModList.get().isLoaded("doomedmatu")) {
            source.m_81352_(Component.m_237113_("§cDoomed (doomedmatu) is not installed."));
            return 0;
        }
        // Saves through the same EventsHandler path as /rbd save, but with false passed
        // explicitly. The feedback describes the result as capturing the target's current Doomed
        // body state.
        EventsHandler.saveCheckpoint(target, false);
        source.m_288197_(() -> Component.m_237113_("§5[Re:Zero] Checkpoint saved with "
                + target.m_36316_().getName() + "'s current Doomed body state."), true);
        target.m_213846_(Component.m_237113_("§5[Re:Zero] §oThis body is what the witch will return you to."));
        return 1;
    }

    /**
     * Lists the target's saved checkpoints (newest first), labelled by when each was
     * saved, so an op can pick which one to restore.
     */
    private static int listCheckpoints(CommandSourceStack source, ServerPlayer target) {
        // An empty history sends a failure message and returns 0, so nothing is printed and no
        // restore hint follows.
        List<CompoundTag> saves = EventsHandler.getCheckpointHistory(target);
        if (saves.isEmpty()) {
            source.m_81352_(Component.m_237113_("§c" + target.m_36316_().getName() + " has no saved checkpoints."));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("§5[Re:Zero] Saved checkpoints for §d"
                + target.m_36316_().getName() + "§7 (newest first):"), false);
        for (int i = 0; i < saves.size(); i++) {
            // The lambda below can't capture i because it changes each loop, so the 1-based label
            // is copied into an effectively final local. age is captured the same way.
            final int slot = i + 1;
            // Each label comes from checkpointAgeLabel on the stored tag itself, not from the live
            // age that status computes with checkpointAgeMillis.
            String age = EventsHandler.checkpointAgeLabel(saves.get(i));
            source.m_288197_(() -> Component.m_237113_("  §d#" + slot + "§7 — saved at §f" + age), false);
        }
        source.m_288197_(() -> Component.m_237113_("§7Use §f/rbd restore " + target.m_36316_().getName()
                + " <#>§7 to restore one."), false);
        // Returns the number of checkpoints listed, so a player with three saves makes the command
        // report a result of 3.
        return saves.size();
    }

    /** Reports authority, scent stage, and checkpoint age. */
    private static int status(CommandSourceStack source, ServerPlayer target) {
        String name = target.m_36316_().getName();
        // Status reads isHolder, while grantAuthority and removeAuthority test isHolderFlag. Keep
        // the two calls distinct when changing either side.
        boolean holder = EventsHandler.isHolder(target);
        int miasma = MiasmaManager.get(target);
        String stage = MiasmaManager.stageName(MiasmaManager.stage(target));
        // A negative age is the signal for having no checkpoint and prints as "none".
        long ageMs = EventsHandler.checkpointAgeMillis(target);
        // Minutes are whole minutes and are not capped at 60, while seconds wrap at 60. For
        // example, 125000 ms gives 125000 / 60000 = 2 and (125000 / 1000) % 60 = 5, so "2m 5s
        // ago". 3700000 ms gives "61m 40s ago".
        String age = ageMs < 0 ? "none"
                : (ageMs / 60_000) + "m " + ((ageMs / 1000) % 60) + "s ago";
        source.m_288197_(() -> Component.m_237113_("§5[Re:Zero] §d" + name + "§7 — authority: "
                + (holder ? "§dyes" : "§7no") + "§7, scent: §d" + miasma + "§7 (" + stage
                + "), checkpoint: §d" + age), false);
        return 1;
    }

    /**
     * OP recovery path: grant the player the holder flag directly.
     */
    private static int grantAuthority(CommandSourceStack source, ServerPlayer target) {
        // A repeat grant fails with 0 and never calls setHolder, so granting twice leaves the
        // state unchanged.
        if (EventsHandler.isHolderFlag(target)) {
            source.m_81352_(Component.m_237113_("§c" + target.m_36316_().getName()
                    + " already carries Return by Death."));
            return 0;
        }
        // The holder flag is set before any message goes out, so the target's notice follows the
        // change.
        EventsHandler.setHolder(target, true);
        source.m_288197_(() -> Component.m_237113_("§5[Re:Zero] Return by Death granted to "
                + target.m_36316_().getName() + "."), true);
        target.m_213846_(Component.m_237113_("§5[Re:Zero] §oThe witch's love has found you."));
        return 1;
    }

    /** Revokes Return by Death authority. */
    private static int removeAuthority(CommandSourceStack source, ServerPlayer target) {
        // Reached from both the bare removeauthority, which targets the caller, and the player
        // branch, and both sit under the level-2 requirement on the literal.
        if (!EventsHandler.isHolderFlag(target)) {
            source.m_81352_(Component.m_237113_("§c" + target.m_36316_().getName()
                    + " does not carry Return by Death."));
            return 0;
        }
        // Revocation goes through EventsHandler.removeAuthority rather than setHolder(target,
        // false), so any extra cleanup that method does happens here too.
        EventsHandler.removeAuthority(target);
        source.m_288197_(() -> Component.m_237113_("§5[Re:Zero] Return by Death revoked from "
                + target.m_36316_().getName() + "."), true);
        target.m_213846_(Component.m_237113_("§5[Re:Zero] §oThe witch's authority has left you."));
        return 1;
    }
}
