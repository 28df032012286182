/*
 * Drives the message center presenter through one camera's alarms under Robolectric. Alarms are
 * raised in the SDK camera store, the presenter loads, filters and deletes them, and it hands
 * results to an anonymous view that records them in the fields shown, classifyTypes, edits and
 * calendar. After each presenter call the test idles the main looper before it reads those fields,
 * so work queued there has already reached the view. setUp adds the camera to a home; tearDown
 * clears the message store and then removes the camera from that home.
 */
package com.calverex.smart.ipc.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.calverex.smart.android.camera.sdk.CameraMessageStore;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.ipc.CameraHomeFixture;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.bean.NmcClassifyTypeBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.presenter.NewMessageCenterPresenter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.NmcDateUtils;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.view.INewMessageCenterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewMessageCenterPresenterTest {
    private static final String DEV = "msgcam1";
    private long homeId;

    /**
     * Holds the messages the view currently shows: a full load replaces the contents, and a load
     * of more messages appends to them.
     */
    private final List<CameraMessageBean> shown = new ArrayList<>();
    private final List<NmcClassifyTypeBean> classifyTypes = new ArrayList<>();
    /**
     * One entry for each finished edit, in call order, recording whether that edit succeeded.
     */
    private final List<Boolean> edits = new ArrayList<>();
    /**
     * The last calendar map handed to the view; it stays null until loadCalendarData has answered.
     */
    private Map<String, List<String>> calendar;

    private final INewMessageCenterView view = new INewMessageCenterView() {
        @Override
        public void onMessageListLoaded(List<CameraMessageBean> list) {
            shown.clear();
            shown.addAll(list);
        }

        @Override
        public void onMoreMessagesLoaded(List<CameraMessageBean> list) {
            shown.addAll(list);
        }

        @Override
        public void onEditOperationFinished(boolean success) {
            edits.add(success);
        }

        @Override
        public void onCalendarDataLoaded(Map<String, List<String>> calendarData) {
            calendar = calendarData;
        }

        @Override
        public void onMessageLoadFinished() {
        }

        @Override
        public void onClassifyTypesLoaded(List<NmcClassifyTypeBean> list) {
            classifyTypes.clear();
            classifyTypes.addAll(list);
        }
    };

    @Before
    public void setUp() {
        // The returned home id is kept so tearDown removes the camera from that same home.
        homeId = CameraHomeFixture.addCamera(DEV, "{}");
    }

    @After
    public void tearDown() {
        // Stored messages are cleared so that alarms raised in one test cannot appear in another.
        CameraMessageStore.clear();
        CameraHomeFixture.removeCamera(homeId, DEV);
    }

    /**
     * Runs every task queued on the main looper now, so anything the presenter posted there has
     * reached the view before an assertion reads it.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraAlarmsAreListedFilteredAndDeleted() {
        // Alarm times are in seconds, so the start of today in milliseconds is divided by 1000.
        // dayStart + 60 and dayStart + 120 fall today, while dayStart - 3600 is 23:00 of the
        // previous day.
        int dayStart = (int) (NmcDateUtils.toStartOfDayMillis(System.currentTimeMillis()) / 1000);
        // Only this alarm carries a picture and the extra tag person, which the classify filter
        // below matches.
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "moved", dayStart + 60,
                "https://pic.example/1.jpg", null, "person");
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_sound", "Sound", "loud", dayStart + 120,
                null, null);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "old", dayStart - 3600,
                null, null);

        Context context = RuntimeEnvironment.getApplication();
        NewMessageCenterPresenter presenter = new NewMessageCenterPresenter(context, DEV, view);
        idle();
        // The constructor alone yields the three classify types, once its queued work has run.
        assertTrue(presenter.checkCameraInit());
        assertEquals(3, classifyTypes.size());

        presenter.loadTodayMessages();
        idle();
        // Only today's two alarms are listed, newest first: the sound alarm at dayStart + 120
        // comes before the motion alarm at dayStart + 60.
        assertEquals(2, shown.size());
        assertEquals("ipc_sound", shown.get(0).getMsgCode());

        presenter.applyClassifyFilter(null, java.util.Collections.singletonList("person"));
        idle();
        assertEquals(1, shown.size());
        assertEquals("moved", shown.get(0).getMsgContent());

        // The person filter is still active on the previous day, so the untagged old alarm stays
        // hidden until the filter is cleared with two nulls.
        presenter.loadPreviousDay();
        idle();
        assertEquals(0, shown.size());
        presenter.applyClassifyFilter(null, null);
        idle();
        assertEquals(1, shown.size());
        assertEquals("old", shown.get(0).getMsgContent());

        // Deleting the one selected message gives one successful edit and empties the presenter's
        // list, while the two other alarms stay in the store.
        presenter.toggleMessageSelection(shown.get(0));
        presenter.deleteSelectedMessages();
        idle();
        assertEquals(1, edits.size());
        assertTrue(edits.get(0));
        assertTrue(presenter.getMessageList().isEmpty());
        assertEquals(2, CameraMessageStore.messagesOf(DEV).size());

        // Calendar.MONTH is zero-based, so 1 is added to ask for the current month. Today's day
        // comes back as two digits, for example 5 as 05.
        Calendar today = Calendar.getInstance();
        presenter.loadCalendarData(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
        idle();
        assertNotNull(calendar);
        List<String> days = calendar.values().iterator().next();
        assertTrue(days.contains(String.format("%02d", today.get(Calendar.DAY_OF_MONTH))));
        assertFalse(presenter.isSimpleMode());
        presenter.onDestroy();
    }
}
