/*
 * Checks that the room tag screen shows one row per room of the family passed in its intent. A
 * long press on a row must delete that room from the home store. The home is removed at the end of
 * the test itself.
 */
package com.calverex.smart.family.roomwithtag;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;

import com.calverex.smart.family.FamilyManagerCoreKit;
import com.calverex.smart.family.bean.FamilyBean;
import com.calverex.smart.family.main.view.R;
import com.calverex.smart.home.sdk.ThingHomeDataManager;
import com.calverex.smart.ui.ReadableText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RoomWithTagManagerActivityTest {

    @Test
    public void showsTheFamilyRoomsAndRemovesOneOnLongPress() {
        FamilyBean family = FamilyManagerCoreKit.addFamily("Flat", Arrays.asList("Bedroom", "Hall"));
        Intent intent = new Intent().putExtra("familybean", family);
        RoomWithTagManagerActivity activity = Robolectric.buildActivity(RoomWithTagManagerActivity.class, intent).setup().get();
        LinearLayout list = activity.findViewById(R.id.family_room_tag_list);
        assertEquals(2, list.getChildCount());
        ReadableText.assertReadable(activity.getWindow().getDecorView());

        // Long-pressing the first row removes Bedroom, so Hall becomes the home's first and only
        // room.
        list.getChildAt(0).performLongClick();

        assertEquals(1, list.getChildCount());
        assertEquals("Hall", ThingHomeDataManager.getInstance().getHomeBean(family.getHomeId()).getRooms().get(0).getName());
        ThingHomeDataManager.getInstance().removeHome(family.getHomeId());
    }
}
