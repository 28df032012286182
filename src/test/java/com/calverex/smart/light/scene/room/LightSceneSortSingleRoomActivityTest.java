/*
 * Checks that the single-room scene sort page, opened for one room of a home held by the SDK data
 * instance, can delete a checked scene after a confirmation dialog. The test puts a home with room
 * 56 into the SDK and fills that room's scene list, taken from the data manager singleton, before
 * starting the activity. It keeps a reference to the list, so the same list shows the deletion
 * afterwards. withText finds the dialog's confirm button by its label. tearDown removes the home
 * so later tests do not see it.
 */
package com.calverex.smart.light.scene.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;
import com.calverex.smart.home.sdk.bean.RoomBean;
import com.calverex.smart.light.scene.api.bean.LightSceneDetailBean;
import com.calverex.smart.light.scene.core.data.LightSceneDataManager;
import com.calverex.smart.light.scene.home.R;
import com.calverex.smart.light.scene.room.activity.LightSceneSortSingleRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightSceneSortSingleRoomActivityTest {
    /** No family is chosen here, so the scene data follows home 0. */
    private static final long HOME = 0L;

    @After
    public void tearDown() {
        // Removes the home that the test put into the SDK data instance, keyed by HOME, so a later
        // test does not find it.
        ThingHomeSdk.getDataInstance().removeHome(HOME);
    }

    /**
     * Walks the tree depth-first and checks each view before its children, so the first matching
     * TextView in child order wins. It returns null when nothing in the subtree matches. Here the
     * tree is the dialog's decor view.
     */
    private static View withText(View view, CharSequence text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deletingTheCheckedSceneRemovesItFromTheRoom() {
        HomeBean home = new HomeBean();
        home.setHomeId(HOME);
        RoomBean room = new RoomBean();
        // The id 56 must match both the string key "56" used for the scene list and the long
        // "roomId" extra, so the page and the test use the same room.
        room.setRoomId(56L);
        room.setName("Study");
        home.getRooms().add(room);
        ThingHomeSdk.getDataInstance().putHome(home);
        // The list is filled before the activity is built, so the page has both scenes when it
        // sets up. The final checks read this same list.
        List<LightSceneDetailBean> scenes = LightSceneDataManager.getInstance().getRoomSceneBean("56").getSceneList();
        // Each scene's code equals its name, so position 0 is "Read" and position 1 is "Relax".
        for (String name : new String[]{"Read", "Relax"}) {
            LightSceneDetailBean scene = new LightSceneDetailBean();
            scene.setCode(name);
            scene.setName(name);
            scenes.add(scene);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightSceneSortSingleRoomActivity.class).putExtra("roomId", 56L);
        LightSceneSortSingleRoomActivity activity = Robolectric.buildActivity(LightSceneSortSingleRoomActivity.class, intent).setup().get();
        // The title begins with the room name and then " - ". For room "Study" that is "Study - ".
        assertTrue(activity.getTitle().toString().startsWith("Study - "));
        RecyclerView list = activity.findViewById(R.id.rv_scene);
        // Runs the tasks queued on the main looper, so the adapter has its posted data before the
        // items are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        // Checks the first row, "Read". findViewByPosition only finds the row because setup() has
        // already laid out the list.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.cb_light_scene_sort_select).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        // The delete tap is expected to show a dialog, and the latest one is taken from the
        // shadow.
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
        // Runs the work posted by the confirmation before the asserts. Without this, the list and
        // adapter could still hold two scenes.
        ShadowLooper.idleMainLooper();

        // Only "Relax" is left, both in the shared list and in the adapter.
        assertEquals(1, scenes.size());
        assertEquals("Relax", scenes.get(0).getName());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
