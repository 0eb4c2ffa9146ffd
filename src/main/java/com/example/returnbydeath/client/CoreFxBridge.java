/*
 * Finds two static methods on an optional class by reflection the first time either is needed,
 * then forwards calls to them: tick reports whether a level is loaded, and onRewind fires the
 * rewind hook. A failed lookup makes both do nothing from then on.
 */
package com.example.returnbydeath.client;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;

public final class CoreFxBridge {

    private static boolean looked;
    private static Method tape;
    private static Method ret;
    private static boolean inWorld;
    private static int recheck;

    private CoreFxBridge() {}

    private static boolean ready() {
        if (!looked) {
            looked = true;
            try {
                Class<?> fx = Class.forName("com.rezero.authcore.client.fx.CoreFx");
                tape = fx.getMethod("rbdTape", boolean.class);
                ret = fx.getMethod("rbdReturn");
            } catch (ReflectiveOperationException | LinkageError absent) {
                tape = null;
            }
        }
        return tape != null;
    }

    public static void tick() {
        boolean want = Minecraft.m_91087_().f_91073_ != null;
        // The state is sent on each change, and while it is unchanged only on every 100th tick,
        // because recheck counts just those unchanged ticks.
        if (!ready() || (want == inWorld && ++recheck % 100 != 0)) return;
        inWorld = want;
        try {
            tape.invoke(null, want);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public static void onRewind() {
        if (!ready()) return;
        try {
            ret.invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
