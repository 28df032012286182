/*
 * Tests the linear mapping from a raw data-point value to a display value through key points, both
 * directly and through a translate rule that appends a unit.
 */
package com.calverex.smart.dp;

import static org.junit.Assert.assertEquals;

import com.calverex.smart.dp.extended.bean.DpKeyPoint;
import com.calverex.smart.dp.extended.bean.DpTranslateRule;
import com.calverex.smart.dp.extended.ext.DpHelperKt;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class DpHelperTest {

    @Test
    public void displayValueIsInterpolatedBetweenTheSurroundingKeyPoints() {
        List<DpKeyPoint> points = Arrays.asList(new DpKeyPoint(0, 0), new DpKeyPoint(100, 50), new DpKeyPoint(200, 60));
        // 40 lies between (0,0) and (100,50): 0 + 40·50/100 = 20. 150 lies between (100,50) and
        // (200,60): 50 + 50·10/100 = 55. A value on a key point gives that point's display value.
        assertEquals(20.0, DpHelperKt.interpolateDisplayValue(40, points), 1e-9);
        assertEquals(55.0, DpHelperKt.interpolateDisplayValue(150, points), 1e-9);
        assertEquals(50.0, DpHelperKt.interpolateDisplayValue(100, points), 1e-9);
    }

    @Test
    public void aValueBelowTheFirstKeyPointShowsTheFirstDisplayValue() {
        DpTranslateRule rule = new DpTranslateRule("bright_value", Arrays.asList(new DpKeyPoint(10, 1), new DpKeyPoint(1000, 100)), 0, "%");
        // 5 is below the first point at 10, so its display value 1 is shown, with no decimals and
        // the unit appended.
        assertEquals("1%", rule.translate("lamp-1", "bright_value", 5));
    }

    @Test(expected = IllegalStateException.class)
    public void aValueAboveEveryKeyPointIsRejected() {
        DpHelperKt.interpolateDisplayValue(300, Arrays.asList(new DpKeyPoint(0, 0), new DpKeyPoint(100, 50)));
    }
}
