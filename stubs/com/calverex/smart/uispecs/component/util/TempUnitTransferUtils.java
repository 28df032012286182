// Stand-in for the maker's UI kit temperature units (uispecs): converts between Celsius and Fahrenheit.
package com.calverex.smart.uispecs.component.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class TempUnitTransferUtils {
    private TempUnitTransferUtils() {
    }

    private static boolean isFahrenheit(String unit) {
        return unit != null && (unit.contains("F") || unit.contains("f"));
    }

    /** value (with scale decimal places, as the device sends it) in unit, converted to targetUnit. */
    public static String transfer(String unit, String targetUnit, String value, int scale) {
        BigDecimal number;
        try {
            number = new BigDecimal(value).movePointLeft(scale);
        } catch (NumberFormatException e) {
            return value;
        }
        boolean fromF = isFahrenheit(unit);
        boolean toF = isFahrenheit(targetUnit);
        if (fromF != toF) {
            double v = number.doubleValue();
            v = toF ? v * 9 / 5 + 32 : (v - 32) * 5 / 9;
            number = BigDecimal.valueOf(v);
        }
        return number.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
