package com.calverex.netdiagnosis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.calverex.netdiagnosis.panel.activity.NetworkCheckActivity;
import com.calverex.smart.android.user.UserSession;
import com.calverex.smart.android.user.bean.User;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckActivityTest {

    /**
     * A device that is not on the local network and a region whose API no one reaches: the check
     * ends after the LAN search with only the network row, failed; the upload finds no log.
     */
    @Test
    public void unreachableCloudEndsWithFailedNetworkRow() throws Exception {
        User user = new User();
        user.setSid("sid-net");
        ((UserSession) ThingHomeSdk.getUserInstance()).loginSuccess(user);
        HomeBean home = new HomeBean();
        home.setHomeId(7L);
        ThingHomeDataManager.getInstance().putHome(home);
        DeviceBean device = new DeviceBean();
        device.setDevId("dev-net");
        device.setIsOnline(true);
        device.setIsLocalOnline(false);
        ThingHomeDataManager.getInstance().putDevice(7L, 0L, device);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("devId", "dev-net");
        UrlRouter.execute(UrlRouter.makeBuilder(caller, "network_check", bundle));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        NetworkCheckActivity activity = Robolectric.buildActivity(NetworkCheckActivity.class, intent).setup().get();
        for (int i = 0; i < 40 && activity.resultLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals(activity.getString(com.calverex.smart.base.R.string.A2), activity.titleText.getText().toString());
        assertEquals(View.VISIBLE, activity.uploadButton.getVisibility());

        activity.uploadButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.d), ShadowToast.getTextOfLatestToast());
    }
}
