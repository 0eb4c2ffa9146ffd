package com.example.returnbydeath.client;

import com.example.returnbydeath.ReturnByDeath;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side taboo scene: movement input is stripped, the camera is
 * locked, the fog closes in, whispers fill the HUD around a pulsing heart
 * and positioned voice bursts close in on the player. Stage 1 lifts the
 * fog at the end; stage 2 grips, fades to black and plays the crush. */
@Mod.EventBusSubscriber(modid = "returnbydeath", value = Dist.CLIENT)
public final class TabooSceneClient {
    /**
     * Indexed by stage; entry 0 belongs to the inactive state.
     */
    public static final int[] TOTAL = {0, 300, 352};
    /**
     * Far beyond any TOTAL, so grip() never rises in stage 1.
     */
    private static final int NEVER = 536870911;
    private static final int[] CRUSH = {0, NEVER, 272}; // tick at which the grip is full; stage 1 never grips
    private static final int[] SLOTS = {0, 96, 96};
    private static final int[] BURSTS = {0, 18, 18};
    private static final int SPREAD_END = 250; // bursts are spread over the first this-many ticks
    // Heartbeat ticks driving the heart icon's pulse.
    private static final int[] BEAT = {1, 25, 49, 72, 94, 114, 133, 150, 163, 176, 189, 203, 216, 229, 242, 255, 269};
    private static final int STAGE1_HEART_STOP = 262; // stage 1: heartbeat sound is cut here
    /**
     * 60 ticks of black remain after this before TOTAL[2] ends the scene.
     */
    private static final int BLACK_AT = 292; // stage 2: screen fully black, crush sound plays

    private static final float ECHO_START = 0.45F; // bursts before this fraction of the spread stay silent

    /** On-screen whisper texts. */
    private static final String[] WHISPERS = {
        "\u611b\u3057\u3066\u308b", "\u611b\u3057\u3066\u308b", "\u611b\u3057\u3066\u308b", "\u611b\u3057\u3066\u308b",
        "\u3042\u3044\u3057\u3066\u308b", "\u611b\u3057\u3066\u308b\u611b\u3057\u3066\u308b", "\u3060\u3044\u3059\u304d"
    };
    private static final ResourceLocation ICONS =
        ResourceLocation.m_135820_("textures/gui/icons.png"); // 52,0 = vanilla full heart

    private static int stage = 0; // 0 = inactive, otherwise the running stage
    /**
     * Counts only ticks that pass the checks in onClientTick.
     */
    private static int elapsed = 0;
    private static float lockYaw = 0.0F;
    private static float lockPitch = 0.0F;
    private static SimpleSoundInstance heartbeat = null; // cut early in stage 1

    // stage 2: crush sound already played.
    private static boolean endPlayed = false;

    // Whisper slots: screen position, scale, tilt, spawn tick and text.
    private static float[] slotX = new float[0];
    private static float[] slotY;
    private static float[] slotScale;
    private static float[] slotRoll;
    private static int[] slotSpawn = new int[0];
    private static int[] slotText;

    private static int[] burstTick = new int[0];
    private static float[] burstVol;
    private static float[] burstPitch;
    private static float[] burstDx;
    private static float[] burstDy;   // randomized at start so every rerun spreads differently
    private static float[] burstDz;
    /**
     * Index of the next burst to handle. burstTick rises with the index, so one index walks them
     * in order, and several bursts due in the same tick all fire, e.g. bursts 0 and 1 on the first
     * tick.
     */
    private static int nextBurst = 0;

    private TabooSceneClient() {}

    public static boolean active() {
        return stage > 0;
    }

    /**
     * The stage must end up 1 or 2, since it indexes the per-stage tables. Every array is rebuilt
     * with fresh randomness, so each call lays out a new scene.
     */
    public static void start(int requested) {
        stage = Mth.m_14045_(requested, 1, 2);
        elapsed = 0;
        nextBurst = 0;

        Random r = new Random();
        int nb = BURSTS[stage];
        burstTick = new int[nb];
        burstVol = new float[nb];
        burstPitch = new float[nb];
        burstDx = new float[nb];
        burstDy = new float[nb];
        burstDz = new float[nb];
        for (int b = 0; b < nb; b++) {
            float f = (float) b / nb; // 0 = first burst, towards 1 = last
            // Worked ticks for 18 bursts: burst 0 at 0, burst 9 at 71, burst 17 at 225, so no
            // burst reaches SPREAD_END itself.
            burstTick[b] = (int) (SPREAD_END * Math.pow(f, 1.8)); // bunched at the start, gaps widen later
            // later bursts are louder
            burstVol[b] = 0.55F + 1.15F * f;
            // Volume runs from 0.55 to about 1.64 and is scaled by 0.45 when played; pitch spans
            // 0.78 to 1.12.
            burstPitch[b] = 0.78F + r.nextFloat() * 0.34F; // small pitch variation
            // random direction, closing in from 7 to 0.6 blocks
            float dist = Mth.m_14179_(f, 7.0F, 0.6F);
            double ang = r.nextFloat() * Math.PI * 2.0;
            burstDx[b] = (float) (Math.cos(ang) * dist);
            burstDz[b] = (float) (Math.sin(ang) * dist);
            // From 0.2 × dist below to 0.3 × dist above the player.
            burstDy[b] = (r.nextFloat() - 0.4F) * dist * 0.5F; // slight upward bias
        }

        int n = SLOTS[stage];
        slotX = new float[n];
        slotY = new float[n];
        slotScale = new float[n];
        slotRoll = new float[n];
        slotSpawn = new int[n];
        slotText = new int[n];
        // Share the slots between bursts weighted by (b+1)^2; the last burst takes the rest.
        float totalWeight = 0.0F;
        // For 18 bursts the weight total is 2109. The max(1, …) floor gives each of the first five
        // bursts one slot, so bursts 0 to 16 take 86 of the 96 slots and the last takes the
        // remaining 10.
        for (int b = 0; b < nb; b++) totalWeight += (b + 1) * (b + 1);
        int written = 0;
        for (int b = 0; b < nb && written < n; b++) {
            int take = (b == nb - 1)
                ? n - written
                : Math.max(1, Math.round(n * ((b + 1) * (b + 1)) / totalWeight));
            for (int k = 0; k < take && written < n; k++, written++) {
                slotX[written] = r.nextFloat();
                slotY[written] = r.nextFloat();
                // Up to about 5.2 for the last burst (0.8 + 1.2 + 3.4 × 17/18).
                slotScale[written] = 0.8F + r.nextFloat() * (1.2F + 3.4F * b / nb); // later bursts can be larger
                slotRoll[written] = (r.nextFloat() - 0.5F) * 40.0F; // up to 20° either way
                slotText[written] = r.nextInt(WHISPERS.length);
                // E.g. the last burst's 10 slots spawn at ticks 225 to 234.
                slotSpawn[written] = burstTick[b] + k;          // one tick apart, starting at the burst
            }
        }

        endPlayed = false;

        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) {
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ReturnByDeath.WITCH_TABOO_SCENE.get(), 1.0F, 1.0F));
            heartbeat = SimpleSoundInstance.m_119755_(ReturnByDeath.WITCH_HEARTBEAT.get(), 1.0F, 1.0F);
            mc.m_91106_().m_120367_(heartbeat);
            // Without a player, the lock keeps the angles from the previous scene.
            if (mc.f_91074_ != null) {
                lockYaw = mc.f_91074_.m_146908_();
                lockPitch = mc.f_91074_.m_146909_();
            }
        }
    }

    /** Ends the scene and stops the heartbeat. */
    public static void stop() {
        // Only the heartbeat instance is held, so only it is stopped; the slot and burst arrays
        // stay until the next start() replaces them.
        Minecraft mc = Minecraft.m_91087_();
        if (heartbeat != null && mc != null) {
            mc.m_91106_().m_120399_(heartbeat);
        }
        heartbeat = null;
        stage = 0;
        elapsed = 0;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // END phase only, so elapsed advances once per tick.
        if (event.phase != TickEvent.Phase.END || stage == 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Losing the world or the player ends the scene.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            stop();
            return;
        }
        // While this returns true the tick ends before elapsed advances, freezing the timeline and
        // the pinned angles.
        if (mc.m_91104_()) {
            return;
        }
        // Pre-increment: the first counted tick is 1, and the scene stops as elapsed reaches
        // TOTAL, so stage 1 runs ticks 1 to 299.
        if (++elapsed >= TOTAL[stage]) {
            stop();
            return;
        }

        // Play the bursts that are due; early ones stay silent.
        while (nextBurst < burstTick.length && elapsed >= burstTick[nextBurst]) {
            int b = nextBurst++;
            // Only bursts due at or after tick 112.5 (250 × 0.45) are heard: of 18, bursts 12 to
            // 17, at ticks 120 to 225.
            if (burstTick[b] < SPREAD_END * ECHO_START) continue;
            float vol = burstVol[b] * 0.45F;
            mc.f_91073_.m_7785_(
                mc.f_91074_.m_20185_() + burstDx[b],
                mc.f_91074_.m_20186_() + burstDy[b],
                mc.f_91074_.m_20189_() + burstDz[b],
                ReturnByDeath.AISHITERU.get(),
                SoundSource.PLAYERS, vol, burstPitch[b], false);
        }
        // Equality fires this once, and clearing heartbeat keeps stop() from stopping it again.
        if (stage == 1 && elapsed == STAGE1_HEART_STOP && heartbeat != null) {
            mc.m_91106_().m_120399_(heartbeat);
            heartbeat = null;
        }
        // endPlayed limits the crush to one play over the remaining ticks.
        if (stage == 2 && elapsed >= BLACK_AT && !endPlayed) {
            endPlayed = true;
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ReturnByDeath.WITCH_FALL_CRUSH.get(), 1.0F, 1.0F));
        }

        // Re-pinned every tick to the angles captured at start, so turning cannot carry over
        // between ticks; onCamera pins the rendered view each frame.
        mc.f_91074_.m_146922_(lockYaw);
        mc.f_91074_.m_146926_(lockPitch);
        mc.f_91074_.f_19859_ = lockYaw;
        mc.f_91074_.f_19860_ = lockPitch;
        mc.f_91074_.m_5616_(lockYaw);
    }

    /**
     * Runs on every movement input update while active, zeroing both axes and all key flags.
     */
    @SubscribeEvent
    public static void onInput(MovementInputUpdateEvent event) {
        if (stage == 0) {
            return;
        }
        Input in = event.getInput();
        in.f_108566_ = 0.0F;
        in.f_108567_ = 0.0F;
        in.f_108571_ = false;
        in.f_108570_ = false;
        in.f_108569_ = false;
        in.f_108568_ = false;
        in.f_108572_ = false;
        in.f_108573_ = false;
    }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        if (stage == 0) {
            return;
        }
        event.setYaw(lockYaw);
        event.setPitch(lockPitch);
    }

    private static float progress(float partial) {
        return (elapsed + partial) / TOTAL[stage];
    }

    /**
     * Stage 2, CRUSH 272: 0 up to elapsed 242, 0.5 at 257, 1 from 272. In stage 1 NEVER drives the
     * raw value far below zero.
     */
    private static float grip(float partial) {
        // Rises over the 30 ticks before CRUSH; stage 1 never grips.
        return Mth.m_14036_((elapsed + partial - CRUSH[stage] + 30.0F) / 30.0F, 0.0F, 1.0F);
    }

    /** Fog thickness: starts at a quarter and closes in fully over 70 ticks,
     * eased off again by release(). */
    private static float fogProgress() {
        // Starts at 0.25 and gains 1/70 per tick: 0.75 at elapsed 35, full from about 53.
        float in = Mth.m_14036_(0.25F + elapsed / 70.0F, 0.0F, 1.0F);
        return in * (1.0F - release());
    }

    /** Stage 1 only: the fog lifts over the last 40 ticks. */
    private static float release() {
        if (stage != 1) return 0.0F;
        // Zero until elapsed 260, then 0.5 at 280; since the scene stops at 300, it peaks at 0.975
        // on tick 299.
        return Mth.m_14036_((elapsed - (TOTAL[1] - 40.0F)) / 40.0F, 0.0F, 1.0F);
    }

    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog event) {
        if (stage == 0) {
            return;
        }
        float p = fogProgress();
        event.setFarPlaneDistance(Mth.m_14179_(p, event.getFarPlaneDistance(), 3.0F));
        event.setNearPlaneDistance(Mth.m_14179_(p, event.getNearPlaneDistance(), 0.0F));
        // Forge applies the changed fog distances only when RenderFog is cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        if (stage == 0) {
            return;
        }
        float p = fogProgress();
        // Fades towards a dark violet.
        event.setRed(Mth.m_14179_(p, event.getRed(), 0.05F));
        event.setGreen(Mth.m_14179_(p, event.getGreen(), 0.0F));
        event.setBlue(Mth.m_14179_(p, event.getBlue(), 0.09F));
    }

    // --- HUD: whispers + clinging heart -------------------------------

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (stage == 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        float partial = event.getPartialTick();
        int w = g.m_280182_();
        int h = g.m_280206_();
        progress(partial);
        float grip = grip(partial);

        RenderSystem.enableBlend();
        // This push and the pop at the end keep the shake offset from reaching later drawing.
        g.m_280168_().m_85836_();
        if (grip > 0.0F) {
            // Screen crush: the whole 2D layer shakes, and grows with grip.
            float amp = grip * 4.0F;
            // A fresh offset every frame, up to 2 px either way at full grip.
            g.m_280168_().m_85837_((Math.random() - 0.5) * amp, (Math.random() - 0.5) * amp, 0.0);
        }

        vignette(g, w, h, fogProgress());
        whispers(g, mc, w, h, partial);
        heart(g, w / 2.0F, h / 2.0F, grip, partial);
        if (stage == 2) { // fade to black between CRUSH and BLACK_AT
            // Rises over the 20 ticks from 272 to 292, e.g. half alpha at 282; the crush sound
            // also waits for 292.
            float fade = Mth.m_14036_((elapsed + partial - CRUSH[2]) / (BLACK_AT - CRUSH[2]), 0.0F, 1.0F);
            // Alpha in the top byte with zero RGB gives plain black, drawn last so it covers
            // everything else.
            if (fade > 0.0F) g.m_280509_(0, 0, w, h, ((int) (fade * 255.0F)) << 24);
        }

        g.m_280168_().m_85849_();
        RenderSystem.disableBlend();
    }

    private static void vignette(GuiGraphics g, int w, int h, float p) {
        // Alpha only, RGB 0; at p = 1 it is 235. clear keeps the same zero RGB with zero alpha.
        int a = (int) (p * 235.0F) << 24;
        int clear = a & 0x00FFFFFF;
        // The edge band grows from 18% to 50% of the shorter side, so at full fog opposite bands
        // meet in the middle.
        int band = (int) (Math.min(w, h) * (0.18F + 0.32F * p));
        g.m_280024_(0, 0, w, band, a, clear);
        g.m_280024_(0, h - band, w, h, clear, a);
        g.m_280024_(0, 0, band, h, a, clear);
        g.m_280024_(w - band, 0, w, h, clear, a);
    }

    private static void whispers(GuiGraphics g, Minecraft mc, int w, int h, float partial) {
        for (int i = 0; i < slotSpawn.length; i++) {
            float age = elapsed + partial - slotSpawn[i];
            // Slots not yet spawned are skipped; the arrays cover the whole scene from the start.
            if (age <= 0.0F) continue;
            float alpha = Mth.m_14036_(age / 8.0F, 0.0F, 1.0F);   // fade in over 8 ticks
            if (alpha * 255.0F < 4.0F) continue;                     // the font draws an alpha below 4 opaque
            float heat = Mth.m_14036_(age / 80.0F, 0.0F, 1.0F);   // violet warms to pale over 80 ticks
            int cr = (int) Mth.m_14179_(heat, 138.0F, 255.0F);
            int cg = (int) Mth.m_14179_(heat, 42.0F, 230.0F);
            int cb = (int) Mth.m_14179_(heat, 180.0F, 255.0F);
            int color = ((int) (alpha * 255.0F)) << 24 | (cr << 16) | (cg << 8) | cb;

            String text = WHISPERS[slotText[i]];
            g.m_280168_().m_85836_();
            // Translate, then rotate, then scale, so tilt and size pivot on the slot point; slotX
            // and slotY are 0 to 1 fractions of the screen.
            g.m_280168_().m_252880_(slotX[i] * w, slotY[i] * h, 0.0F);
            g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(slotRoll[i]));
            g.m_280168_().m_85841_(slotScale[i], slotScale[i], 1.0F);
            // Shifting by half the text width centers it on the slot point.
            g.m_280056_(mc.f_91062_, text, -mc.f_91062_.m_92895_(text) / 2, -4, color, true);
            g.m_280168_().m_85849_();
        }
    }

    /** Pulse after the latest beat: a strong lub and a softer dub three
     * ticks later. 0 once the grip is full or before the first beat. */
    private static float thump(float t) {
        // Uses the whole-tick grip, so in stage 2 the pulse stops once elapsed reaches CRUSH.
        if (grip(0.0F) >= 1.0F) return 0.0F;
        float age = Float.MAX_VALUE;
        // BEAT is ascending, so the loop stops at the latest beat not after t.
        for (int beat : BEAT) {
            if (t < beat) break;
            age = t - beat;
        }
        if (age == Float.MAX_VALUE) return 0.0F;
        // Just after a beat this is 0.48 (0.30 + 0.18). The second term holds at 0.18 for three
        // ticks before decaying, so at age 3 the total is about 0.24.
        return (float) (Math.exp(-0.55 * age) * 0.30 + Math.exp(-0.55 * Math.max(0.0, age - 3.0)) * 0.18);
    }

    /**
     * At rest the 9 px icon is drawn 10× (90 px), at full grip 6.5×, and the beat enlarges either
     * by up to 1.48×.
     */
    private static void heart(GuiGraphics g, float cx, float cy, float grip, float partial) {
        // Shrinks and reddens with the grip, pulses with the beat.
        float scale = (10.0F - 3.5F * grip) * (1.0F + thump(elapsed + partial));
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0.0F);
        g.m_280168_().m_85841_(scale, scale, 1.0F);
        // Green and blue drop to 0.45 at full grip. The color is reset after the draw so later HUD
        // drawing is not tinted.
        RenderSystem.setShaderColor(1.0F, 1.0F - 0.55F * grip, 1.0F - 0.55F * grip, 1.0F);
        g.m_280218_(ICONS, -5, -5, 52, 0, 9, 9); // full heart from the vanilla icon sheet
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        g.m_280168_().m_85849_();
    }
}
