/*
 * Checks that the settings page keeps its choices across visits. A first page is opened in a fresh
 * activity, and its radio buttons are changed both by clicks and by checking a group directly. A
 * second page, opened in another new activity, must then show the same choices. Options that were
 * never touched must still show their default button.
 */
package com.zenlanex.smart.gzlminiapp.ide.dtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.zenlanex.smart.gzlminiapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DToolsSettingFragmentTest {

    /**
     * Each call builds and resumes a new activity and adds a new fragment synchronously with
     * commitNow, so the binding and view model exist on return. What the second call shows must
     * therefore outlast the first fragment and its activity.
     */
    private static DToolsSettingFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DToolsSettingFragment page = new DToolsSettingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void switchesAreStoredAndShownAgainOnTheNextVisit() {
        DToolsSettingFragment page = open();
        assertTrue(page.getBinding().firstOptionDefault.isChecked());
        page.getBinding().firstOptionOff.performClick();
        page.getBinding().thirdOptionOn.performClick();
        page.getBinding().fourthOptionGroup.check(R.id.fourth_option_off);
        assertEquals(Boolean.FALSE, page.getViewModel().getFirstOption().getValue());
        // The second option was never touched, so its value is still null; the second page shows
        // this as its default button.
        assertNull(page.getViewModel().getSecondOption().getValue());

        DToolsSettingFragment again = open();
        assertTrue(again.getBinding().firstOptionOff.isChecked());
        assertTrue(again.getBinding().secondOptionDefault.isChecked());
        assertTrue(again.getBinding().thirdOptionOn.isChecked());
        assertEquals(R.id.fourth_option_off, again.getBinding().fourthOptionGroup.getCheckedRadioButtonId());
    }
}
