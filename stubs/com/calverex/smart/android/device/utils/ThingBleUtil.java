// Stands in for the maker's device SDK BLE util: MAC address formatting.
package com.calverex.smart.android.device.utils;

import java.util.Locale;

public final class ThingBleUtil {
    private ThingBleUtil() {
    }

    /** "a1b2c3d4e5f6" or "a1:b2:..." gives "A1:B2:C3:D4:E5:F6"; anything else comes back as given. */
    public static String convertMac(String mac) {
        if (mac == null) {
            return "";
        }
        String hex = mac.replace(":", "").toUpperCase(Locale.ROOT);
        if (!hex.matches("[0-9A-F]{12}")) {
            return mac;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                out.append(':');
            }
            out.append(hex, i, i + 2);
        }
        return out.toString();
    }
}
