/*
 * Saves and restores a player's Curios inventory without a compile-time dependency on Curios,
 * reaching the inventory handler through CuriosApi by reflection. getHandler tries
 * getCuriosInventory first and then the getCuriosHelper route, unwrapping either result with
 * orElse(null). capture() serializes the handler with the first write method it finds. restore()
 * loads the tag back, lets the handler deal with invalid stacks, and then pushes a full sync
 * packet to the client. methodNoArgs and method look up public methods by trying the given names
 * in order.
 */
package com.example.returnbydeath.compat.impl;

import com.example.returnbydeath.ReturnByDeath;
import com.example.returnbydeath.compat.IStorageSnapshot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

/**
 * Curios felszerelés. A Curios handler a CuriosApi-n keresztül, reflexióval
 * kerül elő (Optional/LazyOptional kicsomagolásával); a teljes inventory
 * NBT-ként mentődik és töltődik vissza.
 */
public class CuriosSnapshot implements IStorageSnapshot {

    /**
     * Null until the first isApplicable call; after that it caches the loaded-mod check.
     */
    private static Boolean modPresent = null;

    @Override public String name() { return "Curios"; }

    @Override
    public boolean isApplicable(ServerPlayer player) {
        if (modPresent == null) modPresent = ModList.get().isLoaded("curios");
        return modPresent;
    }

    @Override
    public CompoundTag capture(ServerPlayer player) {
        Object handler = getHandler(player);
        if (handler == null) return null;
        try {
            // Először writeTag / writeNBT
            java.lang.reflect.Method writeTag = methodNoArgs(handler, "writeTag", "writeNBT");
            if (writeTag != null) {
                Object res = writeTag.invoke(handler);
                // An empty or non-CompoundTag result returns null, so no empty Curios entry is
                // stored.
                if (res instanceof CompoundTag tag && !tag.m_128456_()) return tag;
                return null;
            }
            // Tartalék: saveInventory(boolean)
            java.lang.reflect.Method saveInv = method(handler, new Class<?>[]{boolean.class}, "saveInventory");
            // Reached only when the handler has neither writeTag nor writeNBT.
            if (saveInv != null) {
                Object res = saveInv.invoke(handler, Boolean.TRUE);
                if (res instanceof CompoundTag tag && !tag.m_128456_()) return tag;
            }
            // Also reached when saveInventory exists but returns an empty tag or something other
            // than a CompoundTag.
            ReturnByDeath.LOGGER.warn("[RBD][Curios] No capture method found on the handler.");
            return null;
        } catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD][Curios] Capture error: {}", e.getMessage());
            return null;
        }
    }

    /** A teljes Curios-állapot kiküldése a kliensnek egy SPacketSyncCurios packettel. */
    private void sendFullSync(ServerPlayer player, Object handler) {
        // Every step is reflective: the map from getCurios and the player's m_19879_() value build
        // the packet, which is sent only to this player over the Curios channel. Any failure is
        // logged and not rethrown.
        try {
            java.lang.reflect.Method getCurios = methodNoArgs(handler, "getCurios");
            if (getCurios == null) return;
            Object curios = getCurios.invoke(handler);
            Class<?> packetClass = Class.forName("top.theillusivec4.curios.common.network.server.sync.SPacketSyncCurios");
            Object packet = packetClass.getConstructor(int.class, java.util.Map.class).newInstance(player.m_19879_(), curios);
            Object channel = Class.forName("top.theillusivec4.curios.common.network.NetworkHandler")
                    .getField("INSTANCE").get(null);
            channel.getClass().getMethod("send", net.minecraftforge.network.PacketDistributor.PacketTarget.class, Object.class)
                    .invoke(channel, net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), packet);
        } catch (Throwable t) {
            ReturnByDeath.LOGGER.warn("[RBD][Curios] Client sync failed: {}", t.toString());
        }
    }

    @Override
    public void restore(ServerPlayer player, CompoundTag data) {
        Object handler = getHandler(player);
        if (handler == null) return;
        try {
            // readTag, readNBT vagy loadInventory – az első, ami létezik
            java.lang.reflect.Method readTag = method(handler, new Class<?>[]{CompoundTag.class},
                    "readTag", "readNBT", "loadInventory");
            if (readTag == null) {
                ReturnByDeath.LOGGER.warn("[RBD][Curios] No restore method found on the handler.");
                return;
            }
            // The data is loaded before handleInvalidStacks and the sync, so both act on the
            // restored contents.
            readTag.invoke(handler, data);
            java.lang.reflect.Method handleInvalid = methodNoArgs(handler, "handleInvalidStacks");
            if (handleInvalid != null) handleInvalid.invoke(handler);
            // Sync failures are caught and logged inside sendFullSync, so they do not abort
            // restore.
            sendFullSync(player, handler);
        } catch (Exception e) {
            ReturnByDeath.LOGGER.warn("[RBD][Curios] Restore error: {}", e.getMessage());
        }
    }

    /**
     * A játékos Curios handlere, kicsomagolva az (Lazy)Optional-ből.
     * Először CuriosApi.getCuriosInventory, ennek hiányában a getCuriosHelper() útvonal.
     */
    private Object getHandler(ServerPlayer player) {
        try {
            Class<?> apiClass = Class.forName("top.theillusivec4.curios.api.CuriosApi");

            // CuriosApi.getCuriosInventory(LivingEntity) -> (Lazy)Optional
            try {
                // Only a missing getCuriosInventory falls through to the helper route; any other
                // failure here goes to the outer catch and returns null.
                java.lang.reflect.Method getInv = apiClass.getMethod("getCuriosInventory", LivingEntity.class);
                Object opt = getInv.invoke(null, player);
                Object resolved = unwrap(opt);
                // An Optional that is present but empty also falls through to the helper route.
                if (resolved != null) return resolved;
            } catch (NoSuchMethodException ignored) {
                // nincs ilyen metódus – tovább a helperes útra
            }

            // Fallback: CuriosApi.getCuriosHelper().getCuriosHandler(player) -> (Lazy)Optional
            java.lang.reflect.Method getHelper = apiClass.getMethod("getCuriosHelper");
            Object helper = getHelper.invoke(null);
            if (helper == null) return null;
            // Uses the first public getCuriosHandler whose single parameter accepts a LivingEntity
            // and returns its unwrapped result, even when that result is null.
            for (java.lang.reflect.Method m : helper.getClass().getMethods()) {
                if (m.getName().equals("getCuriosHandler") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isAssignableFrom(LivingEntity.class)) {
                    Object lazyOpt = m.invoke(helper, player);
                    return unwrap(lazyOpt);
                }
            }
            return null;
        } catch (ClassNotFoundException e) { return null; } // Curios nem telepítve
        catch (Exception e) {
            ReturnByDeath.LOGGER.debug("[RBD][Curios] getHandler failed: {}", e.getMessage());
            return null;
        }
    }

    /** LazyOptional vagy Optional -> Object | null, orElse(null) hívással. */
    private Object unwrap(Object optional) {
        if (optional == null) return null;
        try {
            // The method is looked up on the runtime class, so any object exposing a public
            // orElse(Object) works; anything else yields null.
            java.lang.reflect.Method orElse = optional.getClass().getMethod("orElse", Object.class);
            return orElse.invoke(optional, (Object) null);
        } catch (Exception e) { return null; }
    }

    private java.lang.reflect.Method methodNoArgs(Object obj, String... names) {
        for (String n : names) {
            try {
                java.lang.reflect.Method m = obj.getClass().getMethod(n);
                // getMethod with no parameter types already finds a no-argument method, so this
                // check only confirms it.
                if (m.getParameterCount() == 0) return m;
            } catch (NoSuchMethodException ignored) {}
        }
        return null;
    }

    private java.lang.reflect.Method method(Object obj, Class<?>[] params, String... names) {
        for (String n : names) {
            // Returns the first name that has a public method, declared or inherited, with exactly
            // these parameter types.
            try { return obj.getClass().getMethod(n, params); }
            catch (NoSuchMethodException ignored) {}
        }
        return null;
    }
}
