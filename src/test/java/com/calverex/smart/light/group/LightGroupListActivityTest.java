/*
 * Robolectric test of the screen that edits which lights belong to a group. It stores home 7001
 * with two online lamps, a1 already in group 42 and b2 outside it, then opens the activity with
 * the group and home ids and expects one row in each of the added and not-added lists. It taps the
 * switch control on b2's row, expecting dp "20" on that device bean to become true, then taps the
 * row itself to move b2 into the group and saves. Saving must grow the group to two devices, set
 * RESULT_OK and finish the activity.
 */
package com.calverex.smart.light.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.light.group.device.manager.activity.LightGroupListActivity;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.sdk.bean.GroupBean;
import com.calverex.smart.ui.ReadableText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LightGroupListActivityTest {
    private static final long HOME = 7001L;

    @After
    public void tearDown() {
        ThingHomeSdk.getDataInstance().removeHome(HOME);
    }

    /**
     * Builds an online "dj" lamp without storing it; the test puts it into room 0 itself.
     */
    private static DeviceBean light(String id) {
        DeviceBean device = new DeviceBean();
        device.setDevId(id);
        device.setName("Lamp " + id);
        device.setCategory("dj");
        device.setIsOnline(true);
        return device;
    }

    @Test
    public void movesALightIntoTheGroupSwitchesItAndSaves() {
        HomeBean home = new HomeBean();
        home.setHomeId(HOME);
        ThingHomeSdk.getDataInstance().putHome(home);
        DeviceBean member = light("a1");
        DeviceBean other = light("b2");
        ThingHomeSdk.getDataInstance().putDevice(HOME, 0, member);
        ThingHomeSdk.getDataInstance().putDevice(HOME, 0, other);
        GroupBean group = new GroupBean();
        group.setId(42L);
        group.setName("Living lights");
        // The members are copied into an ArrayList because List.of returns an immutable list, and
        // adding b2 on save needs a mutable one.
        group.setDeviceBeans(new ArrayList<>(java.util.List.of(member)));
        // The activity finds this group through the groupId 42 and homeId extras below.
        home.getGroupList().add(group);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightGroupListActivity.class)
                .putExtra("groupId", 42L).putExtra("homeId", HOME);
        LightGroupListActivity activity = Robolectric.buildActivity(LightGroupListActivity.class, intent).setup().get();
        ReadableText.assertReadable(activity.getWindow().getDecorView());
        RecyclerView added = activity.findViewById(R.id.rvAddedView);
        RecyclerView notAdded = activity.findViewById(R.id.rvNotAddView);
        // Lets posted adapter updates run before both lists are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, added.getAdapter().getItemCount());
        assertEquals(1, notAdded.getAdapter().getItemCount());

        // Row 0 of the not-added list is b2, the only lamp outside the group.
        View row = notAdded.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.tv_light_group_device_on).performClick();
        // The switch writes its state straight into the DeviceBean's dps map under key "20".
        assertEquals(Boolean.TRUE, other.getDps().get("20"));

        // Tapping the row before save moves b2 from the not-added list into the group, which the
        // size check of 2 then confirms.
        row.performClick();
        activity.findViewById(R.id.tvSave).performClick();
        assertEquals(2, group.getDeviceBeans().size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
