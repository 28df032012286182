/*
 * Tests MemberShareManagerFragment for a signed-in user whose device in home 31 is shared with one
 * member. The fragment lists that member, and removing the row through the swipe menu asks for
 * confirmation in a dialog that names the member. Confirming empties the list, shows view U and
 * changes the text of view f1 to name the device ID. find and textOf search a view tree for a text
 * view by its text, and MatterShareManagerFragmentTest uses find as well.
 */
package com.calverex.smart.sharedevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.cloud.CloudSession;
import com.calverex.smart.device.DeviceFixtures;
import com.calverex.smart.home.sdk.ThingHomeDeviceShare;
import com.calverex.smart.home.sdk.bean.SharedUserInfoBean;
import com.calverex.smart.sharedevice.ui.fragment.MemberShareManagerFragment;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberShareManagerFragmentTest {

    @After
    public void signOut() {
        CloudSession.signOut();
    }

    @Test
    public void sharedMemberIsListedAndSharingStopsAfterConfirm() {
        CloudSession.signIn();
        DeviceFixtures.home(31);
        DeviceFixtures.device(31, "plug-31", null);
        SharedUserInfoBean bo = new SharedUserInfoBean();
        bo.setMemberId(5);
        bo.setMemberName("Bo");
        bo.setUsername("bo@example.com");
        // The share is made before the fragment starts, so the fragment's first load lists Bo; the
        // callback's results are ignored.
        ThingHomeDeviceShare.getInstance().addDevShare("plug-31", bo, new com.calverex.smart.sdk.api.IResultCallback() {
            @Override
            public void onError(String code, String error) {
            }

            @Override
            public void onSuccess() {
            }
        });

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MemberShareManagerFragment fragment = new MemberShareManagerFragment();
        Bundle args = new Bundle();
        args.putString("SHARE_DEVICE_ID", "plug-31");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        SwipeMenuRecyclerView list = activity.findViewById(R.id.v0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Shared by u1", ((TextView) activity.findViewById(R.id.f1)).getText().toString());
        // Opens the swipe menu of the only row and clicks its first item, which shows the confirm
        // dialog instead of removing the share at once.
        list.smoothOpenRightMenu(0);
        list.clickOpenMenuItem(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // textOf returns null when no view matches, so this fails unless the dialog shows exactly
        // that text.
        assertEquals("Stop sharing with Bo?", textOf(confirm.getWindow().getDecorView(), "Stop sharing with Bo?"));
        find(confirm.getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After OK and one looper pass, the share is gone, the list is empty, and the text of f1
        // names the device ID.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.U).getVisibility());
        assertEquals("Device plug-31 is not shared with anyone yet",
                ((TextView) activity.findViewById(R.id.f1)).getText().toString());
    }

    /**
     * Returns the text of the first text view under root whose text equals text, or null when
     * there is none; on a match the result is text itself.
     */
    private static String textOf(View root, String text) {
        View view = find(root, text);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The shown text view whose text is text, or null. */
    static View find(View view, String text) {
        // contentEquals compares characters, so a styled CharSequence matches the plain string;
        // any TextView subclass, such as a Button, can match too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched depth-first in index order and the first hit wins, so with
        // duplicate texts the earliest view in the tree is returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
