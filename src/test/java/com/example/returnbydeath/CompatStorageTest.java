/*
 * Checks, for five mods, that the per-player state the checkpoint captures is put back as it was
 * at the checkpoint when the holder dies. It also checks that a rewind resets a fishing bob
 * attachment, and that a config toggle leaves Numismatic state alone. The parameterized test reads
 * state only through the snapshot classes in COMPAT, so it compares exactly what the checkpoint
 * stores. change alters the state before the capture and again after the save; die then triggers
 * the rewind. Curios network packets are examined only from the index reached before the death.
 */
package com.example.returnbydeath;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.example.returnbydeath.compat.IStorageSnapshot;
import com.example.returnbydeath.compat.impl.*;
import com.mrcrayfish.backpacked.BackpackHelper;
import com.rezero.authcore.voxel.common.VoxelDamageManager;
import com.wdiscute.starcatcher.io.SCDataAttachments;
import com.wdiscute.starcatcher.io.attachments.FishingBobAttachment;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import standin.Host;
import tallestred.numismaticoverhaul.cap.CurrencyHolder;
import tallestred.numismaticoverhaul.cap.CurrencyHolderAttacher;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.common.capability.CuriosInventory;
import top.theillusivec4.curios.common.network.NetworkHandler;
import top.theillusivec4.curios.common.network.server.sync.SPacketSyncCurios;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

/** J30: the mods whose per-player state the checkpoint keeps (StorageSnapshotRegistry) get it back on a holder's death. */
class CompatStorageTest {
    static { System.setProperty("mods", "curios,reauthcore,betterbloodoverlay_1_20_1,backpacked,starcatcher"); }

    /**
     * Keys match the test parameters; each value is the snapshot class whose capture result the
     * test compares.
     */
    private static final Map<String, IStorageSnapshot> COMPAT = Map.of("Curios", new CuriosSnapshot(), "Numismatic", new NumismaticSnapshot(),
            "ReAuthVoxel", new VoxelDamageSnapshot(), "BetterBloodOverlay", new BetterBloodOverlaySnapshot(), "Backpacked", new BackpackedSnapshot());

    @TempDir Path dir;
    Host host;
    ServerPlayer alex;

    @BeforeEach void start() throws Exception {
        host = TestHost.start(dir);
        alex = host.player;
        host.run("/rbd grantauthority Alex");
        host.tick(25); // the join's checkpoint is re-taken once the entities around have loaded
    }
    @AfterEach void stop() { TestHost.stop(host); }

    private void die() { host.run("hurt 100"); host.tick(2); } // the holder dies; the rewind follows

    /** Play (hits) or the mod's own API changes the mod's state; k tells one change from the next. */
    private void change(String mod, int k) {
        switch (mod) {
            // k sets the item count and, for Numismatic, the value 100 × k, so the states for k =
            // 1 and k = 2 differ.
            case "Curios" -> CuriosApi.getCuriosInventory(alex).get().getCurios().put("ring", NonNullList.m_122780_(2, new ItemStack(Items.f_42415_, k)));
            case "Numismatic" -> CurrencyHolderAttacher.getExampleHolderUnwrap(alex).setValue(100L * k);
            case "Backpacked" -> BackpackHelper.setBackpackStack(alex, new ItemStack(Items.f_42415_, k), k);
            // The remaining two mods change only through play, so k points of damage are dealt,
            // then 20 ticks pass before the next capture.
            default -> { host.run("hurt " + k); host.tick(20); } // wounds, voxel damage
        }
    }

    /** The state as the compat code reads it: the same at the death as at the checkpoint, not as just before. */
    @ParameterizedTest
    @ValueSource(strings = {"Curios", "Numismatic", "ReAuthVoxel", "BetterBloodOverlay", "Backpacked"})
    void theModsStateIsBackAsAtTheCheckpoint(String mod) {
        IStorageSnapshot compat = COMPAT.get(mod);
        change(mod, 1);
        CompoundTag atCheckpoint = compat.capture(alex);
        host.run("/rbd save");
        change(mod, 2);
        // Guards the test itself: if the second change left the state as captured, the final
        // equality would prove nothing.
        assertNotEquals(atCheckpoint, compat.capture(alex));
        // Packets sent before the death are skipped when the Curios sync is examined.
        int sent = NetworkHandler.INSTANCE.sent.size();
        die();
        assertEquals(atCheckpoint, compat.capture(alex));
        if (mod.equals("Curios")) { // Alex's client was sent the whole inventory
            List<Map.Entry<ServerPlayer, Object>> synced = NetworkHandler.INSTANCE.sent.subList(sent, NetworkHandler.INSTANCE.sent.size());
            // The first packet after the death must go to Alex and carry curios that serialize to
            // the captured tag.
            assertEquals(Map.entry(alex, atCheckpoint), Map.entry(synced.get(0).getKey(), CuriosInventory.write(((SPacketSyncCurios) synced.get(0).getValue()).curios)));
        }
        // For the voxel mod, the client-side copy must also equal the state part of the captured
        // tag.
        if (mod.equals("ReAuthVoxel")) assertEquals(atCheckpoint.m_128469_("state"), VoxelDamageManager.CLIENT.get(alex.m_20148_()).save());
    }

    @Test
    void theFishingBobIsResetByARewind() {
        host.run("/rbd save");
        // The attachment is set only after the checkpoint, so what the player holds after the
        // rewind shows whether it was reset.
        SCDataAttachments.set(alex, SCDataAttachments.FISHING_BOB, new FishingBobAttachment("4f0c7a3e-0000-4000-8000-000000000001"));
        die();
        assertEquals(new FishingBobAttachment(""), SCDataAttachments.get(alex, SCDataAttachments.FISHING_BOB));
    }

    @Test
    void aToggleOffLeavesTheStateAsItIs() {
        CommentedConfig config = CommentedConfig.inMemory();
        config.set(List.of("compat", "enableNumismatic"), false);
        // The accepted config sets only compat.enableNumismatic, and sets it to false.
        ModConfig.SPEC.acceptConfig(config); // as read from the config file
        try {
            CurrencyHolder coins = CurrencyHolderAttacher.getExampleHolderUnwrap(alex);
            coins.setValue(100);
            host.run("/rbd save");
            coins.setValue(30);
            die();
            // With the toggle off, the coins set after the checkpoint survive the death: 30, not
            // 100.
            assertEquals(30, coins.getValue());
        } finally {
            // An empty config is accepted afterward so the false toggle does not stay in place for
            // later tests.
            ModConfig.SPEC.acceptConfig(CommentedConfig.inMemory());
        }
    }
}
