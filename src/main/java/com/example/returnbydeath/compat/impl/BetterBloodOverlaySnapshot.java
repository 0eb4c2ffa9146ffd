/*
 * Saves a player's wound records from the Better Blood Overlay mod and replays them on restore,
 * reaching the mod's private server-side state through reflection. resolve() runs once and caches
 * fields and methods of BloodHitHandler, its nested ServerPlayerState and ServerWound classes, and
 * WoundRecord in static fields. It sets available only when every required hook was found.
 * capture() looks up the player's state in the static serverStates map by UUID and stores each
 * wound's record values. restore() first clears the player's existing wounds and pending and regen
 * entries, then calls createWound for each saved entry.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

/**
 * Better Blood Overlay – a játékos sebeinek mentése/visszaállítása.
 *
 *   • Mentés: a BloodHitHandler szerveroldali állapotából minden seb
 *     (limb, face, u, v, category, severity) egy NBT compoundként kerül
 *     a "wounds" listába.
 *   • Visszaállítás: clearEntity() törli a meglévő sebeket, majd minden
 *     mentett sebre createWound() hívódik.
 *   • Ha a szükséges mezők/metódusok nem találhatók, az integráció kikapcsol.
 */
public class BetterBloodOverlaySnapshot implements IStorageSnapshot {

    private static final String MODID = "betterbloodoverlay_1_20_1";
    private static final String PKG   = "tailorworks.betterbloodoverlay_1_20_1.";

    // ── Állapot flagjei ────────────────────────────────────────────────────
    private static boolean resolved  = false;
    /**
     * True only when resolve() found every required hook; capture and restore check this flag
     * instead of testing each field for null.
     */
    private static boolean available = false;

    // ── Bejárás-cache (1 resolve() hívás, sok reflcall) ────────────────────
    private static Object                              invokeTarget = null;
    private static Field                               fServerStates;
    /**
     * Optional hooks: a missing field is left null, and removeFromMap then skips it.
     */
    private static Field                               fPendingWounds;
    private static Field                               fLastRegenState;
    private static Field                               fWounds;       // ServerPlayerState.wounds
    private static Field                               fRecord;       // ServerWound.record
    private static Method                              mLimb;         // WoundRecord.limb()
    private static Method                              mFace;         // WoundRecord.faceIndex()
    private static Method                              mNormU;        // WoundRecord.normU()
    private static Method                              mNormV;        // WoundRecord.normV()
    private static Method                              mCategory;     // WoundRecord.category()
    private static Method                              mSeverity;     // WoundRecord.severity()
    private static Method                              mClearEntity;  // clearEntity(player)
    private static Method                              mCreateWound;  // createWound(player, limb, int, float, float, category, float)
    private static Class<?>                            cLimb;         // limb enum osztály
    private static Class<?>                            cCategory;     // seb-kategória enum osztály

    @Override public String name() { return "BetterBloodOverlay"; }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        return ModList.get().isLoaded(MODID);
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  Reflection resolve

    private static synchronized void resolve() {
        if (resolved) return;
        resolved = true;

        try {
            // ── 1. BloodHitHandler ────────────────────────────────────────
            Class<?> bbh = Class.forName(PKG + "BloodHitHandler");

            // serverStates is required: a missing field throws here, and the outer catch disables
            // the integration.
            fServerStates = bbh.getDeclaredField("serverStates");
            fServerStates.setAccessible(true);

            // Lookup failures for these two fields are swallowed on purpose, so they never affect
            // available.
            try { fPendingWounds = bbh.getDeclaredField("pendingWounds"); fPendingWounds.setAccessible(true); } catch (Throwable ignored) {}
            try { fLastRegenState = bbh.getDeclaredField("lastRegenState"); fLastRegenState.setAccessible(true); } catch (Throwable ignored) {}

            // ── 2. ServerPlayerState ──────────────────────────────────────
            Class<?> sps = Class.forName(PKG + "BloodHitHandler$ServerPlayerState");
            fWounds = sps.getDeclaredField("wounds");
            fWounds.setAccessible(true);

            // ── 3. ServerWound ────────────────────────────────────────────
            Class<?> sw = Class.forName(PKG + "BloodHitHandler$ServerWound");
            fRecord = sw.getDeclaredField("record");
            fRecord.setAccessible(true);

            // ── 4. WoundRecord ────────────────────────────────────────────
            Class<?> wr = Class.forName(PKG + "WoundRecord");
            mLimb         = wr.getMethod("limb");
            mFace         = wr.getMethod("faceIndex");
            mNormU        = wr.getMethod("normU");
            mNormV        = wr.getMethod("normV");
            mCategory     = wr.getMethod("category");
            mSeverity     = wr.getMethod("severity");

            // ── 5. clearEntity + createWound a BloodHitHandler-en ─────────
            for (Method m : bbh.getMethods()) {
                if (m.getName().equals("clearEntity") && m.getParameterCount() == 1)
                    mClearEntity = m;
                if (m.getName().equals("createWound") && m.getParameterCount() == 7)
                    mCreateWound = m;
            }
            // Ha getMethods() nem találta (pl. nem public), próbáljuk getDeclaredMethods()
            if (mClearEntity == null || mCreateWound == null) {
                for (Method m : bbh.getDeclaredMethods()) {
                    if (mClearEntity == null && m.getName().equals("clearEntity") && m.getParameterCount() == 1)
                        { m.setAccessible(true); mClearEntity = m; }
                    if (mCreateWound == null && m.getName().equals("createWound") && m.getParameterCount() == 7)
                        { m.setAccessible(true); mCreateWound = m; }
                }
            }

            // Parameters 1 and 5 of createWound give the limb and category enum classes used by
            // Enum.valueOf in restore, which passes its arguments in that same order.
            if (mCreateWound != null) {
                // Limb és kategória enum osztály a createWound paramétereiből
                Class<?>[] p = mCreateWound.getParameterTypes();
                cLimb     = p[1];
                cCategory = p[5];
            }

            // Ha mClearEntity példány-metódus, invoke-target kell: az első nem-null
            //    static mező értéke, amelynek a típusa a BloodHitHandler (vagy subclass).
            if (mClearEntity != null && !java.lang.reflect.Modifier.isStatic(mClearEntity.getModifiers())) {
                for (Field f : bbh.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && bbh.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        invokeTarget = f.get(null);
                        if (invokeTarget != null) break;
                    }
                }
            }

            // The WoundRecord getters are not listed here, because getMethod already throws into
            // the outer catch when any of them is missing.
            available = fServerStates != null
                    && fWounds   != null
                    && fRecord   != null
                    && mClearEntity != null
                    && mCreateWound != null
                    && cLimb     != null
                    && cCategory != null;

            if (!available)
                ReturnByDeath.LOGGER.warn("[RBD][BBO] Could not resolve all BBO hooks, integration disabled.");

        } catch (Throwable t) {
            available = false;
            ReturnByDeath.LOGGER.warn("[RBD][BBO] Reflection setup failed, integration disabled: {}", t.toString());
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  capture

    @Override
    public CompoundTag capture(ServerPlayer player) {
        resolve();
        // capture never returns null: even with the integration off it returns a tag holding the
        // captured flag, and the wounds list is added only when the state map was read without
        // error.
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("captured", true);
        if (!available) return tag;

        ListTag list = new ListTag();
        try {
            Map<?, ?> states = (Map<?, ?>) fServerStates.get(null);
            // A player with no entry in the map still gets an empty "wounds" list stored.
            Object state = (states == null) ? null : states.get(player.m_20148_());

            if (state != null) {
                Object woundsObj = fWounds.get(state);
                if (woundsObj instanceof List<?> wounds) {
                    for (Object serverWound : wounds) {
                        // A wound whose record cannot be read is skipped on its own, so one bad
                        // entry does not drop the rest.
                        try {
                            Object rec = fRecord.get(serverWound);
                            CompoundTag w = new CompoundTag();
                            // Enums are stored by constant name so restore can rebuild them with
                            // Enum.valueOf; a constant name that no longer exists then fails for
                            // that one wound only.
                            w.m_128359_("limb", ((Enum<?>) mLimb.invoke(rec)).name());
                            w.m_128405_("face",     (Integer) mFace.invoke(rec));
                            w.m_128350_("u",      (Float)   mNormU.invoke(rec));
                            w.m_128350_("v",      (Float)   mNormV.invoke(rec));
                            w.m_128359_("cat",   ((Enum<?>) mCategory.invoke(rec)).name());
                            w.m_128350_("sev",    (Float)   mSeverity.invoke(rec));
                            list.add(w);
                        } catch (Throwable ignored) {}
                    }
                }
            }
            tag.m_128365_("wounds", list);
            ReturnByDeath.LOGGER.debug("[RBD][BBO] Captured {} wound(s) for {}.",
                    list.size(), player.m_36316_().getName());
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][BBO] capture failed: {}", t.toString());
        }
        return tag;
    }

    // ═══════════════════════════════════════════════════════════════════════
    //  restore – clearEntity() + createWound() pár

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void restore(ServerPlayer player, CompoundTag data) {
        resolve();
        if (!available) return;

        // Clearing runs before any createWound call, so the restored wounds replace the player's
        // current ones instead of adding to them.
        try {
            // ① meglévő sebek törlése clearEntity()-vel
            mClearEntity.invoke(invokeTarget, player);

            // ② pendingWounds + lastRegenState takarítás
            removeFromMap(fPendingWounds,   player.m_20148_());
            removeFromMap(fLastRegenState,  player.m_20148_());

            // ③ Korábban mentett sebek visszajátszása createWound() meghívásával
            ListTag list   = data.m_128437_("wounds", 10);
            // Counts only wounds whose enum lookups and createWound call both succeeded; the count
            // is used only in the debug log.
            int     restored = 0;
            for (int i = 0; i < list.size(); ++i) {
                CompoundTag w = list.m_128728_(i);
                try {
                    // Enum.valueOf throws for an unknown name, and the inner catch skips that
                    // wound while the loop continues.
                    Object limb = Enum.valueOf((Class<Enum>) cLimb,     w.m_128461_("limb"));
                    Object cat  = Enum.valueOf((Class<Enum>) cCategory, w.m_128461_("cat"));
                    mCreateWound.invoke(invokeTarget,
                            player, limb, w.m_128451_("face"),
                            w.m_128457_("u"), w.m_128457_("v"),
                            cat, w.m_128457_("sev"));
                    ++restored;
                } catch (Throwable ignored) {}
            }
            ReturnByDeath.LOGGER.debug("[RBD][BBO] Restored {} wound(s) for {}.",
                    restored, player.m_36316_().getName());
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][BBO] restore failed: {}", t.toString());
        }
    }

    /**
     * Removes the UUID key from a static map field. A null field, a value that is not a Map, and
     * any reflection failure are all ignored, so optional fields cost nothing when they are
     * absent.
     */
    private static void removeFromMap(Field mapField, UUID uuid) {
        if (mapField == null) return;
        try {
            Object m = mapField.get(null);
            if (m instanceof Map<?, ?> map) map.remove(uuid);
        } catch (Throwable ignored) {}
    }
}
