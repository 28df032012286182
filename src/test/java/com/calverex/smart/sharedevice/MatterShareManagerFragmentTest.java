package com.calverex.smart.sharedevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.sharedevice.ui.fragment.MatterShareManagerFragment;
import com.calverex.smart.uispecs.component.SwipeToLoadLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatterShareManagerFragmentTest {

    @Test
    public void withoutAMatterStackTheFabricsCannotBeReadAndTheListStaysEmpty() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MatterShareManagerFragment fragment = new MatterShareManagerFragment();
        Bundle args = new Bundle();
        args.putString("SHARE_DEVICE_ID", "matter-plug");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.U).getVisibility());

        SwipeToLoadLayout swipe = activity.findViewById(R.id.x0);
        swipe.setRefreshing(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.sharedevice_matter_unreachable), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, activity.findViewById(R.id.v0).getVisibility());
    }
}
