/*
 * Builds a ContentProgressManager over a ContentTypeSeekBarBean in a Robolectric activity. It
 * checks the value text shown, the values passed to the confirm listener on clicks, and what is
 * written back into the bean. The first test steps a forward bar with min 0, max 10 and step 3.
 * The second checks that a reversed bar shows and keeps a stored 7, which is not min plus a
 * multiple of the step.
 */
package com.calverex.smart.uispecs.component.shortcutview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.calverex.smart.uispecs.R;
import com.calverex.smart.uispecs.component.dialog.bean.ContentTypeSeekBarBean;
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentProgressManagerTest {

    /** Plus and minus move a step at a time, report the device value, and keep the end last reached reachable. */
    @Test
    public void stepsReportTheDeviceValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentTypeSeekBarBean bean = new ContentTypeSeekBarBean();
        bean.setPosition(2);
        bean.setMin(0);
        bean.setMax(10);
        bean.setStep(3);
        bean.setFirst(6);
        bean.setUnit("°");
        List<Object> reported = new ArrayList<>();
        FamilyDialogUtils.ConfirmReturnListener listener = new FamilyDialogUtils.ConfirmReturnListener() {
            @Override
            public void onConfirm(int position, Object value) {
                // The listener gets back the bean's position, 2, with every report.
                assertEquals(2, position);
                reported.add(value);
            }
        };
        ContentProgressManager content = new ContentProgressManager(activity, bean, listener);
        // getContentView is called again for each lookup, and this TextView is read again after
        // the clicks, so the same view must come back each time; its text joins the first value 6
        // with the unit.
        TextView value = content.getContentView(null).findViewById(R.id.A1);
        assertEquals("6°", value.getText().toString());

        // Expected trace from 6: the first R click gives 9, the second would give 12 but is held
        // at max 10, and the B click steps back 3 to 7.
        content.getContentView(null).findViewById(R.id.R).performClick();
        content.getContentView(null).findViewById(R.id.R).performClick();
        content.getContentView(null).findViewById(R.id.B).performClick();

        // Each click reports its value at once, with no separate confirm step.
        assertEquals(List.of(9, 10, 7), reported);
        assertEquals("7°", value.getText().toString());
        // The last reported value is also stored in the bean as its current object.
        assertEquals(7, bean.getCurrentObject());
    }

    /** A reversed bar with steps places a stored value on its own position, so it shows and keeps that value. */
    @Test
    public void reversedSteppedBarKeepsTheStoredValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentTypeSeekBarBean bean = new ContentTypeSeekBarBean();
        bean.setMin(0);
        bean.setMax(10);
        bean.setStep(3);
        bean.setFirst(7);
        bean.setUnit("°");
        bean.setReversal(true);
        // The manager is built with a null listener, since nothing is clicked here.
        ContentProgressManager content = new ContentProgressManager(activity, bean, null);
        TextView value = content.getContentView(null).findViewById(R.id.A1);

        assertEquals("7°", value.getText().toString());
        // getData gives the stored 7, not a nearby step value such as 6 or 9.
        assertEquals(7, content.getData());
        // Showing the value alone writes nothing back to the bean.
        assertEquals(null, bean.getCurrentObject());
    }
}
