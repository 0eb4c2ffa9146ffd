/*
 * Collects a random set of gameplay screenshots over time and replays them as a rapid memory
 * sequence. clientTick takes a half-size screenshot at each interval and feeds it to a fixed-size
 * reservoir sample. onFlashback turns a shuffled subset into textures and opens FlashbackScreen,
 * whose drawing calls render each frame until the shots and the fade-out are done; stop then
 * releases the textures. All state is static and shared, and capture stays off after a playback
 * until onLoopStart or onTestFlashback.
 */
package com.example.returnbydeath.client;

import com.example.returnbydeath.ModConfig;
import com.example.returnbydeath.ReturnByDeath;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class FlashbackClient {

    private static final Random RANDOM = new Random();

    /**
     * Each shot stays up this long, so a sequence lasts n × 85 ms plus TAIL_MS; for example, 12
     * shots take 1170 ms.
     */
    static final long PER_FRAME_MS = 85;

    private static final int POOL_SIZE = 20;
    private static final List<NativeImage> pool = new ArrayList<>();
    /**
     * Counts every image offered since the last reset, kept or not; the reservoir draw needs it.
     */
    private static int streamCount = 0;
    /**
     * Long.MAX_VALUE turns capturing off.
     */
    private static long nextCaptureMs = Long.MAX_VALUE;
    private static long captureIntervalMs = 60_000;

    private static final List<ResourceLocation> playingTextures = new ArrayList<>();
    /**
     * Source size for every drawn shot, read from the first shuffled image.
     */
    private static int playW = 1;
    private static int playH = 1;
    private static long playbackStartMs = -1;
    private static int currentShot = 0;
    private static long lastAdvanceMs = 0;

    // Null until RegisterShadersEvent loads rbd_memory; drawMemory then falls
    // back to an unfiltered blit.
    static net.minecraft.client.renderer.ShaderInstance memoryShader;

    private static final long CROSSFADE_MS = 40;
    private static final long TAIL_MS = 150;
    private static final float ZOOM_TOTAL = 0.08f;

    private FlashbackClient() {}

    public static void onLoopStart() {
        clearPool();
        streamCount = 0;
        captureIntervalMs = ModConfig.FLASHBACK_CAPTURE_INTERVAL_SECONDS.get() * 1000L;
        // The first capture waits 30 seconds after the loop starts, whatever the interval.
        nextCaptureMs = System.currentTimeMillis() + 30_000;
    }

    public static void onTestFlashback() {
        clearPool();
        streamCount = 0;
        // Short delays fill the pool within seconds, so a test flashback has shots to show.
        captureIntervalMs = 300;
        nextCaptureMs = System.currentTimeMillis() + 200;
    }

    public static void onFallCutscene(boolean english) {
        ReturnByDeath.LOGGER.info("[RBD][diag] opening FallDeathScreen");
        Minecraft.m_91087_().m_91152_(new FallDeathScreen(english));
    }

    public static void playRbdSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(
                ReturnByDeath.RE_ZERO_DEATH.get(), 1.0F));
    }

    public static void onFlashback() {
        if (pool.isEmpty() || playbackStartMs > 0) return;
        Minecraft mc = Minecraft.m_91087_();

        // For example, with 12 configured and 20 pooled, 12 shots are shown; with 5 pooled, only 5
        // are.
        int display = Math.min(ModConfig.FLASHBACK_SHOTS.get(), pool.size());
        Collections.shuffle(pool, RANDOM);

        playW = pool.get(0).m_84982_();
        playH = pool.get(0).m_85084_();
        for (int i = 0; i < display; i++) {
            NativeImage img = pool.get(i);
            DynamicTexture dyn = new DynamicTexture(img);
            dyn.m_117960_(true, false); // linear filtering for smooth upscaling
            playingTextures.add(mc.m_91097_().m_118490_("rbd_flashback_" + i, dyn));
        }
        // The first display images now belong to textures and are not closed here; only the unused
        // rest are.
        for (int i = display; i < pool.size(); i++) {
            try {
                pool.get(i).close();
            } catch (Throwable ignored) {
            }
        }
        pool.clear();

        nextCaptureMs = Long.MAX_VALUE;
        playbackStartMs = System.currentTimeMillis();
        currentShot = 0;
        lastAdvanceMs = playbackStartMs;
        mc.m_91152_(new FlashbackScreen());
    }

    public static void clientTick() {
        long now = System.currentTimeMillis();
        if (now < nextCaptureMs) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // No capture happens while any screen is open, so menus and the flashback itself never end
        // up in the pool.
        if (mc.f_91080_ != null) return;
        // The next time is set before capturing, so a failing capture is retried one interval
        // later rather than on every tick.
        nextCaptureMs = now + captureIntervalMs;
        try {
            NativeImage full = Screenshot.m_92279_(mc.m_91385_());
            // Keep a half-size copy of the screenshot.
            NativeImage half = new NativeImage(full.m_85102_(),
                    full.m_84982_() / 2, full.m_85084_() / 2, false);
            // Scales the full frame into the half-size image, for example 1920×1080 into 960×540,
            // halves rounded down.
            full.m_85034_(0, 0, full.m_84982_(), full.m_85084_(), half);
            full.close();
            reservoirAdd(half);
        } catch (Throwable ignored) {
        }
    }

    private static void reservoirAdd(NativeImage img) {
        streamCount++;
        // Reservoir sampling: the first POOL_SIZE images are kept outright, and after that every
        // capture so far has the same chance of being in the pool.
        if (pool.size() < POOL_SIZE) {
            pool.add(img);
            return;
        }
        // The n-th image replaces a random slot with probability 20/n; for example, the 40th goes
        // in when j is below 20, half the time. The image it evicts is closed, and a rejected one
        // is closed below.
        int j = RANDOM.nextInt(streamCount);
        if (j < POOL_SIZE) {
            try {
                pool.get(j).close();
            } catch (Throwable ignored) {
            }
            pool.set(j, img);
        } else {
            try {
                img.close();
            } catch (Throwable ignored) {
            }
        }
    }

    static boolean isPlaying() {
        return playbackStartMs >= 0;
    }

    // Paced by wall clock: each memory cross-fades in over the previous one and
    // the last one fades to black. Returns false once the shots are exhausted.
    static boolean render(GuiGraphics g, int screenW, int screenH) {
        if (playbackStartMs < 0 || playingTextures.isEmpty()) return false;
        int n = playingTextures.size();
        long now = System.currentTimeMillis();

        // Drop frames if the game froze, never slow the pace.
        while (currentShot < n && now - lastAdvanceMs >= PER_FRAME_MS) {
            // Steps stay on the 85 ms grid from playbackStartMs, so a 300 ms stall skips three
            // shots at once instead of shifting later ones.
            lastAdvanceMs += PER_FRAME_MS;
            currentShot++;
        }

        g.m_280509_(0, 0, screenW, screenH, 0xFF000000);
        float time = (now - playbackStartMs) / 1000.0f;
        // Zoom grows linearly from 1.0 to 1.08 over n × 85 ms and then holds; with 10 shots it is
        // 1.04 at 425 ms.
        float zoom = 1.0f + ZOOM_TOTAL * Math.min(1.0f, (now - playbackStartMs) / (float) (PER_FRAME_MS * n));
        long intoFrame = now - lastAdvanceMs;

        if (currentShot >= n) {
            // Last shot fading to black.
            float alpha = 1.0f - intoFrame / (float) TAIL_MS;
            // Alpha falls from 1 to 0 over TAIL_MS after the last shot's 85 ms; when it reaches 0,
            // the death sound plays and the playback ends.
            if (alpha <= 0.0f) {
                playRbdSound();
                stop();
                return false;
            }
            drawMemory(g, playingTextures.get(n - 1), screenW, screenH, alpha, time, zoom);
            return true;
        }

        // The new shot fades in over 40 ms on top of the previous one drawn opaque; shot 0 has no
        // predecessor and fades in over black.
        float fade = Math.min(1.0f, intoFrame / (float) CROSSFADE_MS);
        if (currentShot > 0 && fade < 1.0f) {
            drawMemory(g, playingTextures.get(currentShot - 1), screenW, screenH, 1.0f, time, zoom);
        }
        drawMemory(g, playingTextures.get(currentShot), screenW, screenH, fade, time, zoom);
        return true;
    }

    private static void drawMemory(GuiGraphics g, ResourceLocation tex, int w, int h,
                                   float alpha, float time, float zoom) {
        net.minecraft.client.renderer.ShaderInstance shader = memoryShader;
        if (shader == null) {
            // Shader not loaded: plain blit without the filter.
            g.m_280246_(1, 1, 1, alpha);
            // Stretches the whole playW×playH source over the screen, tinted by alpha; the colour
            // is reset so later GUI drawing is not faded.
            g.m_280411_(tex, 0, 0, w, h, 0, 0, playW, playH, playW, playH);
            g.m_280246_(1, 1, 1, 1);
            return;
        }
        shader.m_173356_("MemoryTime").m_5985_(time);
        shader.m_173356_("MemoryZoom").m_5985_(zoom);
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShaderColor(1, 1, 1, alpha);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder buf = Tesselator.m_85913_().m_85915_();
        // Position-and-UV format, the same one the shader is registered with in RbdClientEvents;
        // UVs from 0 to 1 map the whole texture onto the quad.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        buf.m_252986_(m, 0, 0, 0).m_7421_(0, 0).m_5752_();
        buf.m_252986_(m, 0, h, 0).m_7421_(0, 1).m_5752_();
        buf.m_252986_(m, w, h, 0).m_7421_(1, 1).m_5752_();
        buf.m_252986_(m, w, 0, 0).m_7421_(1, 0).m_5752_();
        BufferUploader.m_231202_(buf.m_231175_());
        RenderSystem.setShaderColor(1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    /**
     * Both render and FlashbackScreen removal call this; the second call finds the list empty and
     * only resets the start time.
     */
    static void stop() {
        Minecraft mc = Minecraft.m_91087_();
        for (ResourceLocation rl : playingTextures) {
            mc.m_91097_().m_118513_(rl);
        }
        playingTextures.clear();
        playbackStartMs = -1;
    }

    private static void clearPool() {
        for (NativeImage img : pool) {
            try {
                img.close();
            } catch (Throwable ignored) {
            }
        }
        pool.clear();
    }
}
