/*
 * Stores each association in private SharedPreferences under keys built from the device id (id_,
 * uuid_ and strategy_). A reverse key, dev_ plus the association id, points back to the device id,
 * so lookups work in both directions. save writes all four keys in one apply. remove reads the id
 * first so it can drop the reverse key. toHex and parseHex convert the product MAC bytes to and
 * from the stored hex text.
 */
package com.calverex.smart.cdm.keepalive.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calverex.smart.cdm.keepalive.strategy.KeepAliveStrategy;

import java.util.Locale;

/**
 * The associations made by manufacturer data: per device its association id, product MAC and
 * strategy.
 */
public class CdmMappingStore {

    private final SharedPreferences prefs;

    public CdmMappingStore(Context context) {
        prefs = context.getSharedPreferences("thing_cdm_mapping", Context.MODE_PRIVATE);
    }

    public void save(String devId, int associationId, String uuidHex, KeepAliveStrategy strategy) {
        // apply updates the in-memory values at once and writes to disk later, so reads right
        // after save already see the new values.
        prefs.edit()
                .putInt("id_" + devId, associationId)
                .putString("uuid_" + devId, uuidHex)
                .putString("strategy_" + devId, strategy.name())
                .putString("dev_" + associationId, devId)
                .apply();
    }

    /** The association id, or -1 when the device has none. */
    public int getAssociationId(@Nullable String devId) {
        // A null devId reads the key "id_null".
        return prefs.getInt("id_" + devId, -1);
    }

    @Nullable
    public KeepAliveStrategy getStrategy(@Nullable String devId) {
        String name = prefs.getString("strategy_" + devId, null);
        // valueOf throws IllegalArgumentException if the stored name matches no KeepAliveStrategy
        // constant.
        return name == null ? null : KeepAliveStrategy.valueOf(name);
    }

    @Nullable
    public String getUuidHex(@Nullable String devId) {
        return prefs.getString("uuid_" + devId, null);
    }

    /** The stored product MAC as AA:BB:CC:DD:EE:FF. */
    @Nullable
    public String getMac(@Nullable String devId) {
        String hex = getUuidHex(devId);
        // Only 12 hex digits (six bytes) are formatted; anything else returns null. Example:
        // "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6".
        if (hex == null || hex.length() != 12) {
            return null;
        }
        StringBuilder mac = new StringBuilder(17);
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                mac.append(':');
            }
            mac.append(hex, i, i + 2);
        }
        return mac.toString();
    }

    @Nullable
    public String getDevId(int associationId) {
        return prefs.getString("dev_" + associationId, null);
    }

    public void remove(String devId) {
        // Read before the edit, because once id_ is removed the reverse key can no longer be
        // found. With no stored id, this removes "dev_-1".
        int id = getAssociationId(devId);
        prefs.edit()
                .remove("id_" + devId)
                .remove("uuid_" + devId)
                .remove("strategy_" + devId)
                .remove("dev_" + id)
                .apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xFF turns a negative byte into 0 to 255, so (byte) 0xAB prints "AB" with no
            // sign extension.
            hex.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /** Hex digits, with or without ':' or '-' between bytes; null when they are not whole bytes. */
    @Nullable
    public static byte[] parseHex(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Separators are stripped before the length check, so "a1:b2" and "A1B2" both give two
        // bytes; trim removes only outer spaces.
        String hex = text.replace(":", "").replace("-", "").trim();
        // An odd length, or any non-hex character including an inner space, returns null. Input
        // made only of separators becomes empty, passes both checks and returns an empty array.
        if (hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Two hex digits parse to 0 to 255, and the byte cast wraps values above 127, so "FF"
            // becomes -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
