/*
 * Shows that PermissionFragmentHelp picks its holder by activity type. A plain Activity gets a
 * PermissionFragmentHolder from the framework fragment manager, and an androidx FragmentActivity
 * gets a PermissionFragment from the support manager, both under PermissionFragmentHelp.TAG. Each
 * test checks the system permission request intent that was started. It then hands a result
 * straight to the fragment and reads what reaches the callback.
 */
package com.calverex.smart.plugin.tuniblepairingmanager.help.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionFragmentHelpTest {

    @Test
    public void plainActivityAsksThroughItsAttachedHolder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<int[]> results = new ArrayList<>();
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
        new PermissionFragmentHelp(activity).requestPermissions(permissions, (asked, granted) -> results.add(granted));

        // Robolectric records the permission request as an activity started for result, so the
        // test can read its action and names without a real dialog.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertArrayEquals(permissions, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        PermissionFragmentHolder holder = (PermissionFragmentHolder) activity.getFragmentManager()
                .findFragmentByTag(PermissionFragmentHelp.TAG);
        // The holder gets the result directly with request code 130 and a grant of 0, which is
        // PackageManager.PERMISSION_GRANTED. Exactly one callback call must follow.
        holder.onRequestPermissionsResult(130, permissions, new int[]{0});
        assertEquals(1, results.size());
    }

    @Test
    public void fragmentActivityAsksThroughItsPermissionFragment() {
        androidx.fragment.app.FragmentActivity activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        List<int[]> results = new ArrayList<>();
        String[] permissions = {"android.permission.BLUETOOTH_SCAN"};
        new PermissionFragmentHelp(activity).requestPermissions(permissions, (asked, granted) -> results.add(granted));

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(permissions, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        PermissionFragment fragment = (PermissionFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PermissionFragmentHelp.TAG);
        // A grant of -1 is PERMISSION_DENIED. The first entry of the array the callback receives
        // must still read -1.
        fragment.onRequestPermissionsResult(130, permissions, new int[]{-1});
        assertEquals(-1, results.get(0)[0]);
    }
}
