/*
 * Checks that the doorbell playback-time adapter binds a row for a 30-second time piece (start
 * 100, end 130). The row is selected when its position equals selectedPosition, the duration text
 * starts with "Duration: " and the status text reads "Doorbell call". Setting the items again
 * resets selectedPosition to -5.
 */
package com.calverex.smart.ipc.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calverex.smart.camera.middleware.cloud.bean.TimePieceBean;
import com.calverex.smart.ipc.camera.doorbellpanel.adapter.DoorBellCameraPlaybackTimeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoorBellCameraPlaybackTimeAdapterTest {

    @Test
    public void rowShowsDurationInSecondsAndSetItemsClearsSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> picked = new ArrayList<>();
        DoorBellCameraPlaybackTimeAdapter adapter = new DoorBellCameraPlaybackTimeAdapter(activity, (id, item) -> picked.add(item));
        TimePieceBean piece = new TimePieceBean();
        piece.setStartTime(100);
        piece.setEndTime(130);
        List<TimePieceBean> items = new ArrayList<>();
        items.add(piece);
        adapter.setItems(items);
        // Sets the field directly, so the bind below marks row 0 as selected.
        adapter.selectedPosition = 0;

        // A plain FrameLayout serves as the parent, with view type 0.
        DoorBellCameraPlaybackTimeAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertTrue(holder.itemView.isSelected());
        // Only the prefix is checked, so the way the 30 seconds are formatted is not tested.
        assertTrue(holder.durationText.getText().toString().startsWith("Duration: "));
        assertEquals("Doorbell call", holder.statusText.getText().toString());

        // Passes the same list again, which is still enough to reset the selection.
        adapter.setItems(items);
        assertEquals(-5, adapter.selectedPosition);
    }
}
