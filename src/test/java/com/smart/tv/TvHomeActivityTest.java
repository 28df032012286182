package com.smart.tv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calverex.sample.R;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs once the light home part brings TvHomeActivity into the build; skipped until then.
 */
@RunWith(RobolectricTestRunner.class)
public class TvHomeActivityTest {

    @Test
    public void homeShowsLightHomeAsTab() {
        Class<? extends Activity> home = null;
        try {
            home = Class.forName(TvStartupHelper.HOME_ACTIVITY).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException("home part not in the build yet", e);
        }
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(home).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(fragment);
        assertTrue(fragment.getArguments().getBoolean("asTab"));
    }
}
