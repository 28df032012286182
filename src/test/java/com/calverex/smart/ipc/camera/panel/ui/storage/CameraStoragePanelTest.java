/*
 * Tests the storage panel that the "camera_playbacks_panel" route opens for a camera that supports
 * cloud storage: which day it shows, its event list, play and pause, stepping back through days,
 * deleting a day, and the AI detection round trip. Events are raised in the SDK's camera store
 * with timestamps in seconds around local midnight. openStorage routes from a bare host, checks
 * the started page and builds it from that intent. settle then advances the main looper clock in
 * steps so that delayed work on the page has run before the assertions. tearDown resets Rx, clears
 * CameraMessageStore and removes the camera, so raised or deleted messages do not reach the next
 * test.
 */
package com.calverex.smart.ipc.camera.panel.ui.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.camera.sdk.CameraMessageStore;
import com.calverex.smart.android.camera.sdk.CloudCamera;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.api.router.UrlRouter;
import com.calverex.smart.ipc.CameraHomeFixture;
import com.calverex.smart.ipc.camera.panel.ui.R;
import com.calverex.smart.ipc.camera.panel.ui.cloud.activity.CameraCloudAIDetectConfigActivity;
import com.calverex.smart.ui.ReadableText;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CameraStoragePanelTest {
    private static final String DEV = "storagecam1";
    private long homeId;

    @Before
    public void setUp() {
        // The cloud model runs the player's calls on new threads; here they run in turn.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The home id is kept so tearDown can remove the camera from the same home.
        homeId = CameraHomeFixture.addCamera(DEV, "{\"supports_cloud_storage\":true}");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        CameraMessageStore.clear();
        CameraHomeFixture.removeCamera(homeId, DEV);
    }

    /**
     * Five steps of 300 ms move the clock 1500 ms in all and run each task that falls due along
     * the way, including tasks posted by earlier ones.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Opens the storage route from a page, as the camera panel does, and builds the page it started. */
    private static ActivityController<CameraStoragePanelActivity> openStorage() {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("extra_camera_uuid", DEV);
        assertTrue(UrlRouter.execute(UrlRouter.makeBuilder(host, "camera_playbacks_panel", bundle)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CameraStoragePanelActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the page through create, start and resume; the controller is returned so a
        // test can pause and resume the page later.
        ActivityController<CameraStoragePanelActivity> page = Robolectric.buildActivity(CameraStoragePanelActivity.class, started).setup();
        settle();
        return page;
    }

    @Test
    public void theLatestDayWithCameraEventsIsShownAndPlaysAndPauses() {
        // Local midnight of today in epoch seconds; the milliseconds are not cleared, but dividing
        // by 1000 drops them. For example, with midnight at 1000000 s the events fall at 996400
        // (yesterday) and at 1000060 and 1000120 (today).
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int dayStart = (int) (calendar.getTimeInMillis() / 1000L);
        // One motion event an hour before midnight and two events one and two minutes after it
        // give today two events and yesterday one.
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "moved", dayStart - 3600, null, null);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "moved", dayStart + 60, null, null);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_sound", "Sound", "loud", dayStart + 120, null, null);

        CameraStoragePanelActivity page = openStorage().get();

        // The date is formatted from the same instant in the default time zone that
        // Calendar.getInstance used, so it names the same day.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(dayStart * 1000L));
        assertEquals(page.getString(R.string.I0), ((TextView) page.findViewById(R.id.u2)).getText().toString());
        assertEquals(today, ((TextView) page.findViewById(R.id.ipc_storage_day_text)).getText().toString());
        RecyclerView events = page.findViewById(R.id.ipc_storage_event_list);
        // Only today's two events are listed, so the page opened on the latest day that has
        // events.
        assertEquals(2, events.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, events.getVisibility());
        ReadableText.assertReadable(page.getWindow().getDecorView());

        // The day's first recording plays; the play button pauses it and plays it on again.
        ViewGroup quickPlay = page.findViewById(R.id.V2);
        assertEquals(View.VISIBLE, quickPlay.getVisibility());
        // The play and pause control is the second child of the first child of the quick play
        // group, so any change to that layout changes this lookup.
        View playPause = ((ViewGroup) quickPlay.getChildAt(0)).getChildAt(1);
        playPause.performClick();
        settle();
        TextView status = page.findViewById(R.id.ipc_storage_status_text);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(page.getString(R.string.ipc_storage_paused), status.getText().toString());
        playPause.performClick();
        settle();
        assertEquals(View.GONE, status.getVisibility());

        // The day before holds the other recording.
        page.findViewById(R.id.m0).performClick();
        // settle lets the previous day's events load before the count is read; only the event at
        // dayStart - 3600 falls on that day.
        settle();
        assertEquals(1, events.getAdapter().getItemCount());

        // A day without recordings empties the list.
        page.findViewById(R.id.m0).performClick();
        settle();
        // Two days back no event was raised, so the adapter holds nothing.
        assertEquals(0, events.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ipc_storage_event_empty).getVisibility());
    }

    @Test
    public void aCameraWithoutEventsShowsNoRecordings() {
        CameraStoragePanelActivity page = openStorage().get();

        TextView status = page.findViewById(R.id.ipc_storage_status_text);
        assertEquals(page.getString(R.string.V), status.getText().toString());
        TextView empty = page.findViewById(R.id.ipc_storage_event_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(page.getString(R.string.ipc_storage_no_event), empty.getText().toString());
    }

    @Test
    public void deletingTheDayRemovesItsRecordingsFromTheCloudAndShowsTheDayBefore() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int dayStart = (int) (calendar.getTimeInMillis() / 1000L);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "moved", dayStart - 3600, null, null);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "moved", dayStart + 60, null, null);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_sound", "Sound", "loud", dayStart + 120, null, null);
        CameraStoragePanelActivity page = openStorage().get();

        // The delete action opens a list dialog; choosing the item at index 1 leads to a second
        // alert dialog, which is confirmed with its positive button.
        page.findViewById(R.id.ipc_storage_more_delete).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // Both of today's messages are gone from the message store and only the one from an hour
        // before midnight is left; the page has moved to that day and lists its single event.
        assertEquals(1, CameraMessageStore.messagesOf(DEV).size());
        assertEquals(dayStart - 3600, CameraMessageStore.messagesOf(DEV).get(0).getTime());
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date((dayStart - 3600) * 1000L));
        assertEquals(yesterday, ((TextView) page.findViewById(R.id.ipc_storage_day_text)).getText().toString());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.ipc_storage_event_list)).getAdapter().getItemCount());
    }

    /** The cloud tab's AI detection action, and the page it started. */
    private static CameraCloudAIDetectConfigActivity openAIDetectConfig(CameraStoragePanelActivity page) {
        // The cloud fragment's handler is called with true instead of through a tap, and it must
        // start the config page for a result with request code 10001.
        page.cloudFragment.onDetectConfigClick(true);
        ShadowActivity.IntentForResult forResult = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10001, forResult.requestCode);
        Intent started = forResult.intent;
        assertEquals(CameraCloudAIDetectConfigActivity.class.getName(), started.getComponent().getClassName());
        CameraCloudAIDetectConfigActivity config = Robolectric.buildActivity(CameraCloudAIDetectConfigActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return config;
    }

    @Test
    public void theAIDetectionPageListsTheCameraEventsAndItsSwitchStaysTheCameras() {
        // Two AI detection events are offered for the camera before the storage page opens, and
        // the config page lists their names in the order they were offered.
        CloudCamera.offerAIDetectEvent(DEV, "person", "Person");
        CloudCamera.offerAIDetectEvent(DEV, "pet", "Pet");
        ActivityController<CameraStoragePanelActivity> storage = openStorage();
        CameraStoragePanelActivity page = storage.get();

        CameraCloudAIDetectConfigActivity config = openAIDetectConfig(page);
        assertEquals(2, config.eventList.getChildCount());
        assertEquals("Person", ((TextView) config.eventList.getChildAt(0)).getText().toString());
        assertEquals("Pet", ((TextView) config.eventList.getChildAt(1)).getText().toString());
        assertFalse(config.detectSwitch.isChecked());
        // The storage page is paused while the config page is in front, as a real back stack would
        // leave it. receiveResult then hands it the config page's result, and resume followed by
        // settle lets it apply that result.
        storage.pause();
        // Checking the switch sets the config page's result, which the routes test shows to be
        // RESULT_OK with DetectConfigSwitch at 1.
        config.detectSwitch.setChecked(true);
        shadowOf(page).receiveResult(config.getIntent(), shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        storage.resume();
        settle();

        // Back on the cloud tab the switch is on and the camera's AI tags are its events.
        assertEquals(1, page.cloudFragment.presenter.getAIDetectConfigBean().getSwitchState());
        assertEquals("person", page.cloudFragment.aiTagsAssist.config.getAiItemList().get(0).getAiCode());
        assertEquals("pet", page.cloudFragment.aiTagsAssist.config.getAiItemList().get(1).getAiCode());
        // A second config page opened from the same tab starts checked, so the switched state
        // carries over to it.
        assertTrue(openAIDetectConfig(page).detectSwitch.isChecked());
    }
}
