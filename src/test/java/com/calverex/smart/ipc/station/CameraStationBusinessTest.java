/*
 * Calls the station business's cover list query for node1 and records each listener callback, in
 * order, as text. After the main looper is idled, the record must hold exactly one failure naming
 * the api thing.m.cover.get and no success, and the failing response must report isSuccess false.
 */
package com.calverex.smart.ipc.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calverex.smart.android.network.Business;
import com.calverex.smart.android.network.http.BusinessResponse;
import com.calverex.smart.ipc.station.bean.SubDeviceCoverBean;
import com.calverex.smart.ipc.station.business.CameraStationBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraStationBusinessTest {

    @Test
    public void coverListFailureReachesTheListenerOnce() {
        List<String> answers = new ArrayList<>();
        new CameraStationBusiness().queryCoverList("node1", new Business.ResultListener<ArrayList<SubDeviceCoverBean>>() {
            @Override
            public void onFailure(BusinessResponse response, ArrayList<SubDeviceCoverBean> beans, String api) {
                answers.add("fail " + api);
                assertFalse(response.isSuccess());
            }

            @Override
            public void onSuccess(BusinessResponse response, ArrayList<SubDeviceCoverBean> beans, String api) {
                answers.add("ok");
            }
        });
        // Runs the work queued on the main looper, so a callback delivered through it is recorded
        // before the list is compared.
        shadowOf(Looper.getMainLooper()).idle();

        // A single-element list also fails the test if the failure arrives twice or a success
        // arrives as well.
        assertEquals(List.of("fail thing.m.cover.get"), answers);
    }
}
