// Stand-in for the optional AuthCore mod's CoreFx: the client effects it lends Return by Death (the loop's tape overlay, the return).
package com.rezero.authcore.client.fx;

public final class CoreFx {
    /** Whether the tape overlay runs, and how many times the return effect has played. */
    public static boolean tape;
    public static int returns;

    private CoreFx() {}

    public static void rbdTape(boolean on) { tape = on; }

    public static void rbdReturn() { returns++; }
}
