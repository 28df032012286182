package com.calverex.netdiagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.netdiagnosis.panel.activity.NetworkCheckActivity;
import com.calverex.smart.android.user.UserSession;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.ThingDevice;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckActivityTest {

    private static NetworkCheckActivity openCheck(String devId, boolean localOnline, int waitSteps) throws Exception {
        User user = new User();
        user.setSid("sid-net");
        ((UserSession) ThingHomeSdk.getUserInstance()).loginSuccess(user);
        HomeBean home = new HomeBean();
        home.setHomeId(7L);
        ThingHomeDataManager.getInstance().putHome(home);
        DeviceBean device = new DeviceBean();
        device.setDevId(devId);
        device.setIsOnline(true);
        device.setIsLocalOnline(localOnline);
        ThingHomeDataManager.getInstance().putDevice(7L, 0L, device);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("devId", devId);
        UrlRouter.execute(UrlRouter.makeBuilder(caller, "network_check", bundle));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NetworkCheckActivity activity = Robolectric.buildActivity(NetworkCheckActivity.class, intent).setup().get();
        for (int i = 0; i < waitSteps && activity.resultLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * A device that is not on the local network and a region whose API no one reaches: the check
     * ends after the LAN search with only the network row, failed; the upload finds no log.
     */
    @Test
    public void unreachableCloudEndsWithFailedNetworkRow() throws Exception {
        NetworkCheckActivity activity = openCheck("dev-net", false, 40);

        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(activity.getString(com.calverex.smart.base.R.string.A2), activity.titleText.getText().toString());
        assertEquals(View.VISIBLE, activity.uploadButton.getVisibility());

        activity.uploadButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.d), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A device online on the local network: the Wi-Fi check times out (no signal report), the API
     * of the user's region (on this machine) is probed and traced, and the check ends with the
     * Wi-Fi row telling that the device did not answer.
     */
    @Test
    public void locallyOnlineDeviceCheckEnds() throws Exception {
        NetworkCheckActivity activity = openCheck("dev-lan", true, 250);

        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.uploadButton.getVisibility());
        activity.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        activity.recyclerView.layout(0, 0, 800, 1200);
        TextView row = activity.recyclerView.getChildAt(0).findViewById(R.id.netdiagnosis_item_name);
        assertEquals("The device did not respond", row.getText().toString());
    }

    /**
     * A device online on the local network that reports a strong Wi-Fi signal, and the region's API
     * (the setting points it at a port of this machine) answers: the check ends online.
     */
    @Test
    public void strongWifiSignalAndAnsweringApiEndOnline() throws Exception {
        NetworkCheckActivity activity;
        try (ServerSocket api = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty("smart.cloud.api.url", "https://127.0.0.1:" + api.getLocalPort());
            ThingDevice.reportWifiSignal("dev-wifi", -45);
            activity = openCheck("dev-wifi", true, 250);
        } finally {
            System.clearProperty("smart.cloud.api.url");
        }

        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals(activity.getString(com.calverex.smart.base.R.string.B2), activity.titleText.getText().toString());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = activity.adapter.createViewHolder(new FrameLayout(activity), 0);
            ((RecyclerView.Adapter) activity.adapter).bindViewHolder(row, i);
            rows.add(((TextView) row.itemView.findViewById(R.id.netdiagnosis_item_name)).getText().toString());
        }
        assertTrue(rows.toString(), rows.contains(activity.getString(R.string.v)));
    }
}
