/*
 * Drives the timer setting screen for one plug. The test builds a device with a boolean switch
 * data point and opens the screen with a timer wrapper for it. It then changes the first row and
 * the minute picker, saves from the toolbar, and reads the stored timers back by task name and
 * device. A second test checks the view model's conversion from 12-hour to 24-hour time.
 */
package com.calverex.smart.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calverex.smart.android.device.bean.AlarmTimerBean;
import com.calverex.smart.android.device.bean.SchemaBean;
import com.calverex.smart.android.device.enums.TimerDeviceTypeEnum;
import com.calverex.smart.device.DeviceFixtures;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.ProductBean;
import com.calverex.smart.timer.sdk.callback.IThingSmartResultCallback;
import com.calverex.smart.timer.ui.activity.TimerSettingActivity;
import com.calverex.smart.timer.ui.enums.TIME_MODE;
import com.calverex.smart.timer.ui.viewmodel.TimerSettingViewModel;
import com.calverex.smart.uispecs.component.NumberPicker;
import com.calverex.stencil.bean.AlarmTimerWrapperBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.timer.TimerManager;

@RunWith(RobolectricTestRunner.class)
public class TimerSettingActivityTest {

    @Test
    public void savesTimerWithTheDeviceSwitchValue() {
        DeviceFixtures.home(911);
        // The device gets one read-write boolean data point "1", currently true, from which the
        // timer's action is built.
        DeviceBean device = DeviceFixtures.device(911, "plug-t1", null);
        ProductBean product = new ProductBean();
        SchemaBean schema = new SchemaBean();
        schema.id = "1";
        schema.code = "switch_1";
        schema.name = "Switch";
        schema.mode = "rw";
        schema.type = "bool";
        product.getSchemaInfo().getSchemaMap().put("1", schema);
        device.setProductBean(product);
        device.getDps().put("1", true);

        AlarmTimerWrapperBean wrapper = new AlarmTimerWrapperBean();
        wrapper.setDevId("plug-t1");
        wrapper.setAlarmTimerBean(new AlarmTimerBean());
        // The task name "plug" set here is the one the timers are read back under below.
        Intent intent = new Intent().putExtra("GWTIMER", wrapper).putExtra("extra_task_name", "plug");
        TimerSettingActivity activity = Robolectric.buildActivity(TimerSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Measuring and laying out the list gives it children to click.
        RecyclerView list = activity.findViewById(com.calverex.smart.timer.ui.R.id.l);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 600);
        // Tapping the first row is expected to flip the action value, which the check on "1" below
        // sees as false.
        list.getChildAt(0).performClick();
        ((NumberPicker) activity.findViewById(com.calverex.smart.timer.ui.R.id.g)).setValue(30);
        // Performing menu item b saves; idling lets the save, the toast and the finish run.
        activity.getToolBar().getMenu().performIdentifierAction(com.calverex.smart.timer.ui.R.id.b, 0);
        shadowOf(Looper.getMainLooper()).idle();

        List<AlarmTimerBean> timers = new ArrayList<>();
        // The assertions follow this call directly, so they rely on the callback having run before
        // getAllTimerList returns. If it fails, the list stays empty and the size check fails.
        TimerManager.Companion.getInstance().getAllTimerList("plug", "plug-t1", TimerDeviceTypeEnum.DEVICE,
                new IThingSmartResultCallback<List<AlarmTimerBean>>() {
                    public void onSuccess(List<AlarmTimerBean> result) {
                        timers.addAll(result);
                    }

                    public void onFailure(String errorCode, String errorMessage) {
                    }
                });
        assertEquals(1, timers.size());
        // The minute picker was set to 30, so the saved time ends in ":30".
        assertTrue(timers.get(0).getTime().endsWith(":30"));
        // The timer stores the opposite of the device's current value of true.
        assertEquals(false, JSON.parseObject(timers.get(0).getValue()).get("1"));
        assertTrue(activity.isFinishing());
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twelveHourPickerTimesBecomeDayHours() {
        // In 12-hour mode, a third argument of 0 maps hour 12 to 0. A third argument of 1 keeps 12
        // and adds twelve to other hours, so 1 becomes 13. In 24-hour mode the hour passes through
        // unchanged.
        assertEquals(0, TimerSettingViewModel.Companion.to24Hour(TIME_MODE.MODE_12, 12, 0));
        assertEquals(12, TimerSettingViewModel.Companion.to24Hour(TIME_MODE.MODE_12, 12, 1));
        assertEquals(13, TimerSettingViewModel.Companion.to24Hour(TIME_MODE.MODE_12, 1, 1));
        assertEquals(7, TimerSettingViewModel.Companion.to24Hour(TIME_MODE.MODE_24, 7, 0));
    }
}
