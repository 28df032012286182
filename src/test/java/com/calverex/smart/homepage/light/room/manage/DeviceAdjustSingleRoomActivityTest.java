/*
 * Tests the single-room lamp manage page, opened through its router route. For one lamp the list
 * shows two items, the window passes the readability check, and the open control on the lamp's row
 * sets data point "1" to true. Selecting the lamp, deleting it and confirming leaves the adapter's
 * data empty. openLampManage builds the shared state each test needs: a home with one room, an
 * online lamp of category "dj", and a tab list whose one tab supports "dj". It then routes with
 * the room id, checks that the intent targets the activity, and starts the activity from that
 * intent. tearDown removes the home and empties the tab list so later tests see neither.
 */
package com.calverex.smart.homepage.light.room.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.light.android.scene.bean.LightDeviceTabListBean;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.homepage.light.room.dpc.manager.LightTabDataManager;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.ui.ReadableText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdjustSingleRoomActivityTest {
    /**
     * One home id shared by both tests and by tearDown.
     */
    private static final long HOME = 7011L;

    @After
    public void tearDown() {
        ThingHomeSdk.getDataInstance().removeHome(HOME);
        // Set to an empty list, not null, so the tab manager is left holding no tabs.
        LightTabDataManager.INSTANCE.setTabList(new ArrayList<>());
    }

    @Test
    public void lampManageRouteOpensTheRoomAndSwitchesItsLampOn() {
        DeviceBean lamp = new DeviceBean();
        lamp.setDevId("lamp1");
        lamp.setName("Lamp");
        DeviceAdjustSingleRoomActivity activity = openLampManage(61L, "Hall", lamp);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // One lamp gives two adapter items; the lamp's row is at position 1, the row both tests
        // click, so position 0 holds something else.
        assertEquals(2, list.getAdapter().getItemCount());
        // Runs the shared readability check over every view in the window.
        ReadableText.assertReadable(activity.getWindow().getDecorView());
        // findViewByPosition returns null for a row that has not been laid out, so this relies on
        // the layout done during setup and the idle in openLampManage.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.fl_open).performClick();
        // lamp is the same object that was put in the store, so a change to its data points shows
        // here.
        assertEquals(Boolean.TRUE, lamp.getDps().get("1"));
    }

    @Test
    public void deletingTheSelectedLampTakesItOffTheList() {
        DeviceBean lamp = new DeviceBean();
        lamp.setDevId("lamp2");
        lamp.setName("Desk lamp");
        DeviceAdjustSingleRoomActivity activity = openLampManage(62L, "Study", lamp);
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Clicking the check control selects the lamp before the delete.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.fl_check_state).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is found by matching the platform's OK text in the dialog's view
        // tree; if no view matches, withText returns null and the click fails.
        withText(dialog.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
        // Drains the main looper so the deletion finishes before the adapter is read.
        ShadowLooper.idleMainLooper();

        // The cast to the page's adapter type gives access to its data list.
        assertTrue(((DeviceAdjustSingleRoomItemAdapter) list.getAdapter()).getData().isEmpty());
    }

    /** Puts the lamp, online, in a room of the test home and opens the lamp manage page of that room by its route. */
    private static DeviceAdjustSingleRoomActivity openLampManage(long roomId, String roomName, DeviceBean lamp) {
        Application app = RuntimeEnvironment.getApplication();
        HomeBean home = new HomeBean();
        home.setHomeId(HOME);
        RoomBean room = new RoomBean();
        room.setRoomId(roomId);
        room.setName(roomName);
        home.getRooms().add(room);
        ThingHomeSdk.getDataInstance().putHome(home);
        // "dj" is the only category the tab list below supports.
        lamp.setDeviceCategory("dj");
        lamp.setIsOnline(true);
        ThingHomeSdk.getDataInstance().putDevice(HOME, roomId, lamp);
        LightDeviceTabListBean tab = new LightDeviceTabListBean();
        tab.setSupportCategories(Collections.singletonList("dj"));
        // Copied into an ArrayList because Collections.singletonList returns an immutable list.
        LightTabDataManager.INSTANCE.setTabList(new ArrayList<>(Collections.singletonList(tab)));

        Bundle extras = new Bundle();
        extras.putLong("roomId", roomId);
        // The route name and the "roomId" extra are all the page receives.
        UrlRouter.execute(UrlRouter.makeBuilder(app, "thing_light_homepage_lamp_manage", extras));
        // The shadow application records the started intent instead of launching it, and
        // getNextStartedActivity takes it from that record.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceAdjustSingleRoomActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the routed intent, so the activity reads the same extras the router passed.
        DeviceAdjustSingleRoomActivity activity = Robolectric.buildActivity(DeviceAdjustSingleRoomActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string, or null when none matches; contentEquals compares the text as a CharSequence.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
