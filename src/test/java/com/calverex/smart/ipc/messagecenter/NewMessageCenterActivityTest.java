/*
 * Robolectric tests of the camera message center pages. `setUp` adds the camera to a home through
 * `CameraHomeFixture` and keeps the home id. `tearDown` clears stored messages and cloud state,
 * then removes the camera from that home. Each test raises alarms into the message store, opens a
 * page with the camera id and lets it load. It then checks the adapter's messages, the selection
 * and preview, type filtering, deletion through a confirmation dialog, the large-screen form, and
 * the AI search page that lists the recordings of a cloud report.
 */
package com.calverex.smart.ipc.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.android.camera.sdk.CameraMessageStore;
import com.calverex.smart.android.camera.sdk.ThingIPCSdk;
import com.calverex.smart.android.network.ThingCloud;
import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.ipc.CameraHomeFixture;
import com.calverex.smart.ipc.camera.ui.R;
import com.calverex.smart.ipc.messagecenter.bean.CameraMessageBean;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.activity.AiDenfenMessageActivity;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.activity.NewMessageCenterActivity;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.activity.NewMessageCenterActivityHD;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter.MessagePreviewAdapter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.adapter.NewMessageCenterMessageAdapter;
import com.calverex.smart.ipc.messagecenter.newmessagecenter.utils.NmcDateUtils;
import com.calverex.smart.ui.ReadableText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewMessageCenterActivityTest {
    private static final String DEV = "nmccam1";
    /**
     * Set anew in each `setUp`, because `removeCamera` needs the home the camera was added to.
     */
    private long homeId;

    @Before
    public void setUp() {
        homeId = CameraHomeFixture.addCamera(DEV, "{}");
    }

    @After
    public void tearDown() {
        CameraMessageStore.clear();
        ThingCloud.clear();
        CameraHomeFixture.removeCamera(homeId, DEV);
    }

    /**
     * Runs 2 s of main looper time in five 400 ms steps, so each page's loading and animations
     * finish before assertions.
     */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** The camera's message page, opened as the panel opens it, once its first load has settled. */
    private static <T extends Activity> T open(Class<T> pageClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pageClass).putExtra("extra_camera_uuid", DEV);
        T page = Robolectric.buildActivity(pageClass, intent).setup().get();
        settle();
        return page;
    }

    private static List<String> shownContents(NewMessageCenterMessageAdapter adapter) {
        List<String> contents = new ArrayList<>();
        for (CameraMessageBean bean : adapter.messages) {
            contents.add(bean.getMsgContent());
        }
        return contents;
    }

    /**
     * Returns the first row currently attached to the list that has a descendant whose text
     * contains `text`, matched case-insensitively, or null if none does. Rows not laid out are not
     * searched.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ArrayList<View> hits = new ArrayList<>();
            row.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
            if (!hits.isEmpty()) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void todaysCameraAlarmsAreListedFilteredAndDeleted() {
        // Start of the local day in seconds. The events are placed 60 s and 120 s after it so they
        // fall within today.
        int dayStart = (int) (NmcDateUtils.toStartOfDayMillis(System.currentTimeMillis()) / 1000);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "moved", dayStart + 60,
                "https://pic.example.invalid/1.jpg", null, "person");
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_sound", "Sound", "loud", dayStart + 120, null, null);

        NewMessageCenterActivity page = open(NewMessageCenterActivity.class);

        RecyclerView list = page.findViewById(R.id.g1);
        NewMessageCenterMessageAdapter adapter = (NewMessageCenterMessageAdapter) list.getAdapter();
        assertNotNull(adapter);
        // Newest first: "loud" at +120 s comes before "moved" at +60 s.
        assertEquals(List.of("loud", "moved"), shownContents(adapter));
        ReadableText.assertReadable(page.getWindow().getDecorView());
        assertEquals(page.getString(R.string.N2), ((TextView) page.findViewById(R.id.q3)).getText().toString());
        // The first message with media is selected and its picture shown in the preview strip and image player.
        RecyclerView preview = page.findViewById(R.id.Na);
        // Only the motion alarm has a picture, so the preview strip holds one item and the image
        // container is shown.
        assertEquals(1, preview.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_container).getVisibility());

        // Filter by the sound type in the classify panel.
        page.findViewById(R.id.o4).performClick();
        settle();
        RecyclerView types = page.findViewById(R.id.V8);
        View soundType = rowWithText(types, "Sound");
        assertNotNull(soundType);
        soundType.performClick();
        page.findViewById(R.id.w2).performClick();
        settle();
        assertEquals(List.of("loud"), shownContents(adapter));
        // Unticking the type goes back to all types.
        page.findViewById(R.id.o4).performClick();
        settle();
        // Tapping the same type again unticks it, and applying restores both messages.
        rowWithText(types, "Sound").performClick();
        page.findViewById(R.id.w2).performClick();
        settle();
        assertEquals(List.of("loud", "moved"), shownContents(adapter));

        // Edit, check the row and delete it after the confirmation.
        page.findViewById(R.id.P5).performClick();
        settle();
        View row = rowWithText(list, "loud");
        assertNotNull(row);
        row.performClick();
        settle();
        assertEquals(1, adapter.getSelectedCount());
        page.findViewById(R.id.t3).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(confirm);
        // `t3` asks for confirmation. Only the dialog's positive button performs the deletion.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        List<String> left = new ArrayList<>();
        for (CameraMessageBean bean : CameraMessageStore.messagesOf(DEV)) {
            left.add(bean.getMsgContent());
        }
        // The store itself now holds only "moved", so the deletion reached stored messages and not
        // just the adapter.
        assertEquals(List.of("moved"), left);
        assertFalse(shownContents(adapter).contains("loud"));
    }

    @Test
    public void aClickOnAnOlderAlarmsRowSelectsItAndPreviewsItsPicture() {
        int dayStart = (int) (NmcDateUtils.toStartOfDayMillis(System.currentTimeMillis()) / 1000);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "moved", dayStart + 60,
                "https://pic.example.invalid/older.jpg", null);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "again", dayStart + 120,
                "https://pic.example.invalid/newer.jpg", null);
        NewMessageCenterActivity page = open(NewMessageCenterActivity.class);
        RecyclerView list = page.findViewById(R.id.g1);
        NewMessageCenterMessageAdapter adapter = (NewMessageCenterMessageAdapter) list.getAdapter();
        MessagePreviewAdapter preview = (MessagePreviewAdapter) ((RecyclerView) page.findViewById(R.id.Na)).getAdapter();
        assertEquals(0, adapter.getSelectedPosition());
        // The newer alarm is at position 0 and selected, so the preview shows its picture.
        assertEquals("https://pic.example.invalid/newer.jpg", preview.getItem(0).getAttachPics());

        // `findViewHolderForAdapterPosition` returns a holder only for a laid-out row, so the list
        // scrolls to position 1 and settles first.
        list.scrollToPosition(1);
        settle();
        View older = list.findViewHolderForAdapterPosition(1).itemView;
        // `performClick` returns true only when the row has a click listener.
        assertTrue(older.performClick());
        settle();
        assertEquals(1, adapter.getSelectedPosition());
        assertEquals("https://pic.example.invalid/older.jpg", preview.getItem(0).getAttachPics());
        ReadableText.assertReadable(page.getWindow().getDecorView());
    }

    @Test
    public void largeScreenFormListsTheAlarmsAtItsWindowSize() {
        int dayStart = (int) (NmcDateUtils.toStartOfDayMillis(System.currentTimeMillis()) / 1000);
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_motion", "Motion", "moved", dayStart + 60, null, null);

        NewMessageCenterActivityHD page = open(NewMessageCenterActivityHD.class);

        RecyclerView list = page.findViewById(R.id.g1);
        assertEquals(List.of("moved"), shownContents((NewMessageCenterMessageAdapter) list.getAdapter()));
        ReadableText.assertReadable(page.getWindow().getDecorView());
        // The large-screen page reports the display's pixel width as its screen width, and its
        // safe area size is a two-element array.
        assertEquals(page.getResources().getDisplayMetrics().widthPixels, page.getScreenWidth());
        assertEquals(2, page.getSafeAreaSize(page).length);
    }

    @Test
    public void aiSearchPageListsTheRecordingsOfItsReport() {
        // Signs in before the page opens, together with a report from `searchRecordings`, whose id
        // is passed as a string extra.
        CloudSession.signIn();
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_person", "Person", "person at the door", 1000,
                "https://pic.example.invalid/1.jpg", "https://video.example.invalid/v/1000_a.ts");
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_car", "Car", "car in the drive", 1100,
                null, "https://video.example.invalid/v/1100_b.ts");
        ThingIPCSdk.getCameraStore().raiseAlarmEvent(DEV, "ipc_person", "Person", "person in the yard", 1200,
                null, "https://video.example.invalid/v/1200_c.ts");
        long reportId = ThingCloud.searchRecordings(DEV, "person door");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiDenfenMessageActivity.class)
                .putExtra("extra_camera_uuid", DEV)
                .putExtra("devId", DEV)
                .putExtra("reportId", String.valueOf(reportId))
                .putExtra("title", "Person at the door");
        AiDenfenMessageActivity page = Robolectric.buildActivity(AiDenfenMessageActivity.class, intent).setup().get();
        settle();

        // The page stays open when the report id resolves.
        assertFalse(page.isFinishing());
        assertEquals("Person at the door", ((TextView) page.findViewById(R.id.Zb)).getText().toString());
        RecyclerView list = page.findViewById(R.id.g1);
        // Only the two person recordings are listed, in time order 1000 then 1200. The car
        // recording at 1100 is left out.
        assertEquals(List.of("person at the door", "person in the yard"), shownContents((NewMessageCenterMessageAdapter) list.getAdapter()));
    }
}
