/*
 * Walks the companion-device keep-alive service through pairing a tag from its list page. The test
 * enables the companion setup feature, seeds a home with one locally online tag, opens the list
 * page through the service, builds the started activity and taps the row's action; the shadow
 * companion manager then plays out the user's choice. The page's result callback receives true,
 * after which startKeepConnection starts presence observation on the associated address, and the
 * tag's status moves from NOT_ASSOCIATED through ASSOCIATING to OBSERVING.
 */
package com.calverex.smart.cdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.companion.AssociationInfo;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.cdm.keepalive.R;
import com.calverex.smart.cdm.keepalive.ThingCdmAssociationListActivity;
import com.calverex.smart.cdm.keepalive.api.ThingCdmActionCallback;
import com.calverex.smart.cdm.keepalive.api.ThingCdmAssociationStatus;
import com.calverex.smart.cdm.keepalive.api.ThingCdmKeepAliveService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AssociationInfoBuilder;
import org.robolectric.shadows.ShadowCompanionDeviceManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThingCdmAssociationListActivityTest {
    private static final long HOME = 7303L;

    @Test
    public void tagAssociatedFromTheListIsReportedAndKeptObserved() {
        Context app = RuntimeEnvironment.getApplication();
        // The companion setup feature is switched on before anything queries the package manager.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP, true);
        DeviceBean tag = new DeviceBean();
        tag.setDevId("tag-1");
        tag.setName("Key tag");
        // The MAC is stored lowercase without separators, while the association below uses
        // "A1:B2:C3:D4:E5:F6", so the service has to match the two forms as one device.
        tag.setMac("a1b2c3d4e5f6");
        // 1 << 1 sets only bit 1, giving 2.
        tag.setProtocolAttribute(1 << 1);
        tag.setIsLocalOnline(true);
        HomeBean home = new HomeBean();
        home.setHomeId(HOME);
        ThingHomeSdk.getDataInstance().putHome(home);
        ThingHomeSdk.getDataInstance().putDevice(HOME, 0L, tag);

        ThingCdmKeepAliveService service = MicroContext.findServiceByName(ThingCdmKeepAliveService.class.getName());
        assertEquals(ThingCdmAssociationStatus.NOT_ASSOCIATED, service.inspectDeviceStatus(tag));
        List<Boolean> pageResults = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Results are collected in a list so the test can check that exactly one value, true, was
        // delivered.
        service.openAssociationListPage(host, HOME, pageResults::add);
        // The service starts the page by intent; that same intent is used to build the list
        // activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ThingCdmAssociationListActivity page =
                Robolectric.buildActivity(ThingCdmAssociationListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Measuring and laying out the list by hand creates its first row as a child view.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("Key tag", ((TextView) row.findViewById(R.id.nameText)).getText().toString());

        // Clicking the action starts association, so the status is ASSOCIATING before any device
        // is chosen.
        row.findViewById(R.id.actionButton).performClick();
        assertEquals(ThingCdmAssociationStatus.ASSOCIATING, service.inspectDeviceStatus(tag));
        // the user picks the tag in the system's chooser
        ShadowCompanionDeviceManager cdm = shadowOf((CompanionDeviceManager) app.getSystemService(Context.COMPANION_DEVICE_SERVICE));
        AssociationInfo info = AssociationInfoBuilder.newBuilder().setId(7).setDeviceMacAddress("A1:B2:C3:D4:E5:F6").build();
        cdm.addAssociation(info);
        // The association is added to the manager before its creation callback fires, so it is
        // already listed when the service reacts.
        cdm.getLastAssociationCallback().onAssociationCreated(info);
        // The result reaches the page's callback through posted work, hence the drain.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), pageResults);

        boolean[] kept = {false};
        service.startKeepConnection("tag-1", new ThingCdmActionCallback() {
            @Override
            public void onSuccess() {
                kept[0] = true;
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        });
        // The success callback has run by the time startKeepConnection returns.
        assertTrue(kept[0]);
        // Observation uses the association's colon-separated address, not the tag's stored MAC.
        assertEquals("A1:B2:C3:D4:E5:F6", cdm.getLastObservingDevicePresenceDeviceAddress());
        assertEquals(ThingCdmAssociationStatus.OBSERVING, service.inspectDeviceStatus(tag));
    }
}
