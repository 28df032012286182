/*
 * Tests how DeviceInvitationModel decides whether a device shared from another country should
 * offer a service-area switch. checkServiceAreaSwitch takes two country codes and a listener, and
 * only the second code is handed to the switch service. The service is skipped when the first code
 * is empty or equals the second. Each call answers the listener with true or false, and a failure
 * from the switch service becomes false, never onFailure. When the answer is true, the switch
 * guide activity is started for the whole application.
 */
package com.calverex.smart.sharedevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calverex.smart.android.common.utils.SafeHandler;
import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.personal.change.service.area.api.AbsSwitchServiceAreaService;
import com.calverex.smart.personal.change.service.area.api.ISwitchServiceResultListener;
import com.calverex.smart.personal.change.service.area.ui.SwitchServiceAreaGuideActivity;
import com.calverex.smart.sharedevice.model.DeviceInvitationModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceInvitationModelTest {

    @After
    public void tearDown() {
        // Forgets the session set by signIn so it doesn't carry into other tests.
        CloudSession.forget();
    }

    /** A device shared from a country of another area than the account's offers the switch to that area. */
    @Test
    public void shareFromAnotherAreaOpensTheSwitchGuide() {
        // signed in from country code 1: the account's area is America's
        CloudSession.signIn();
        // Records each answer in call order; a failure is stored as null so that it would show up
        // in the assertion.
        List<Boolean> answers = new ArrayList<>();
        ISwitchServiceResultListener<Boolean> listener = new ISwitchServiceResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                answers.add(result);
            }

            @Override
            public void onFailure(String error, String message) {
                answers.add(null);
            }
        };
        DeviceInvitationModel model = new DeviceInvitationModel(RuntimeEnvironment.getApplication(),
                new SafeHandler(Looper.getMainLooper()));

        // The second code is in the account's area, so the answer is false and no guide is
        // started.
        model.checkServiceAreaSwitch("86", "1", listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        model.checkServiceAreaSwitch("86", "49", listener);
        shadowOf(Looper.getMainLooper()).idle();
        // One answer per call, in call order: false for the same area and true for the other one.
        assertEquals(List.of(false, true), answers);
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SwitchServiceAreaGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The extras give the switch type and the origin and target areas that the guide offers to
        // switch between.
        assertEquals(1, guide.getIntExtra("switchType", -1));
        assertEquals("AZ", guide.getStringExtra("originArea"));
        assertEquals("EU", guide.getStringExtra("targetArea"));
    }

    @Test
    public void onlyADifferentAreaAsksTheSwitchServiceAndItsFailureMeansNoSwitch() {
        List<String> asked = new ArrayList<>();
        List<Boolean> answers = new ArrayList<>();
        DeviceInvitationModel model = new DeviceInvitationModel(RuntimeEnvironment.getApplication(),
                new SafeHandler(Looper.getMainLooper()));
        // Replaces the model's switch service so the test can see which codes are asked. Code "1"
        // succeeds with true, and any other code fails.
        model.switchAreaService = new AbsSwitchServiceAreaService() {
            @Override
            public void checkSwitchServiceArea(String countryCode, ISwitchServiceResultListener<Boolean> listener) {
                asked.add(countryCode);
                if ("1".equals(countryCode)) {
                    listener.onSuccess(true);
                } else {
                    listener.onFailure("ERR", "no area");
                }
            }
        };

        ISwitchServiceResultListener<Boolean> listener = new ISwitchServiceResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                answers.add(result);
            }

            @Override
            public void onFailure(String error, String message) {
                answers.add(null);
            }
        };
        // The first code is empty, so the answer is false without asking the service.
        model.checkServiceAreaSwitch("", "1", listener);
        // Both codes are the same, so the answer is false without asking the service.
        model.checkServiceAreaSwitch("86", "86", listener);
        // Different codes: the service is asked and answers true.
        model.checkServiceAreaSwitch("86", "1", listener);
        // The service is asked and fails; the model answers false instead of passing the failure
        // on.
        model.checkServiceAreaSwitch("86", "49", listener);

        assertEquals(List.of("1", "49"), asked);
        assertEquals(List.of(false, false, true, false), answers);
    }
}
