/*
 * Tests SharedReceivedFragment with one share received from a member. The fragment lists that
 * share in view g0 and shows view y0, and the row's swipe menu offers a Remove item. Clicking
 * Remove deletes the share without a confirm dialog, after which the list is empty, a0 is shown
 * and y0 is hidden.
 */
package com.calverex.smart.sharedevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.home.sdk.ThingHomeDeviceShare;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.sharedevice.ui.fragment.SharedReceivedFragment;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedReceivedFragmentTest {

    @Test
    public void receivedShareIsListedAndRemovedBySwipe() {
        SharedUserInfoBean ana = new SharedUserInfoBean();
        ana.setMemberId(7);
        ana.setMemberName("Ana");
        ana.setUsername("ana@example.com");
        // Stored before the fragment is created, so its first load finds this share.
        ThingHomeDeviceShare.getInstance().receiveShare(ana);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SharedReceivedFragment.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SwipeMenuRecyclerView list = activity.findViewById(R.id.g0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.y0).getVisibility());
        // smoothOpenRightMenu returns the opened menu, and its first item is checked by its text.
        assertEquals("Remove", list.smoothOpenRightMenu(0).getMenuItems().get(0).getText());

        // No dialog follows, so one looper pass is enough to see the row removed.
        list.clickOpenMenuItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a0).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.y0).getVisibility());
    }
}
