/*
 * Tests MatterShareManagerFragment, which lists the fabrics a device has joined and lets one of
 * them be removed. open attaches the fragment for a device ID to a bare activity and runs the main
 * looper so its first load has happened. A device that no home holds can't be read: a refresh
 * shows a toast and leaves list v0 hidden. For a stored device, each joined fabric is a row, and
 * removing one through the swipe menu and a confirm dialog leaves one row.
 */
package com.calverex.smart.sharedevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.device.DeviceFixtures;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.sdk.ThingMatterDevicePlugin;
import com.calverex.smart.sharedevice.ui.fragment.MatterShareManagerFragment;
import com.calverex.smart.uispecs.component.SwipeToLoadLayout;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatterShareManagerFragmentTest {

    @After
    public void tearDown() {
        // Resets the plugin's fabric joins and removes home 32 so that neither leaks into other
        // tests.
        ThingMatterDevicePlugin.reset();
        ThingHomeSdk.getDataInstance().removeHome(32L);
    }

    private static AppCompatActivity open(String devId) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MatterShareManagerFragment fragment = new MatterShareManagerFragment();
        Bundle args = new Bundle();
        args.putString("SHARE_DEVICE_ID", devId);
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, and the idle that follows runs any
        // main-looper work queued while it started.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aDeviceTheHomeDoesNotHoldCannotBeReadAndTheListStaysEmpty() {
        AppCompatActivity activity = open("matter-plug");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.U).getVisibility());

        SwipeToLoadLayout swipe = activity.findViewById(R.id.x0);
        // The test sets refreshing by hand. After the looper runs, the fragment has reported the
        // device unreadable by toast and stopped refreshing.
        swipe.setRefreshing(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.sharedevice_matter_unreachable), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, activity.findViewById(R.id.v0).getVisibility());
    }

    /** The lamp joined this app's fabric and then another controller's: both are listed, and the other one is removed. */
    @Test
    public void theDevicesFabricsAreListedAndAnotherControllersIsRemoved() {
        DeviceFixtures.home(32);
        DeviceFixtures.device(32, "matter-lamp", null);
        // The same device joins two fabrics under two controller names, so the list should show
        // two rows.
        ThingMatterDevicePlugin.joinFabric("matter-lamp", 4660, "This app");
        ThingMatterDevicePlugin.joinFabric("matter-lamp", 65521, "Kitchen hub");
        AppCompatActivity activity = open("matter-lamp");

        SwipeMenuRecyclerView list = activity.findViewById(R.id.v0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Opens the swipe menu of the second row and clicks its first item, which asks for
        // confirmation in a dialog; the OK button is then found by its text.
        list.smoothOpenRightMenu(1);
        list.clickOpenMenuItem(0);
        MemberShareManagerFragmentTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only one fabric remains after the confirmed removal.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
