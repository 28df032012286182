/*
 * Checks the policy authorization flow. A PolicyAuthorizeFragment is given a parcelable list of
 * policies under "policyList", attached to a bare AppCompatActivity, and the main looper is idled.
 * The fragment is then expected to show a PolicyAuthorizeDialog tagged "dialog". The tests read
 * the dialog's title, confirm button and link text, tick the agree box, and send a back key to
 * check that the host activity finishes.
 */
package com.calverex.smart.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calverex.smart.panel.common.policyAuthorize.DevicePrivatePolicyInfo;
import com.calverex.smart.panel.common.policyAuthorize.PolicyAuthorizeDialog;
import com.calverex.smart.panel.common.policyAuthorize.PolicyAuthorizeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PolicyAuthorizeFragmentTest {

    @Test
    public void policyDialogNeedsTheBoxCheckedAndBackLeavesThePanel() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<DevicePrivatePolicyInfo> policies = new ArrayList<>();
        // Each policy takes a title, content text and a link, followed by the two further strings
        // "cam" and "2".
        policies.add(new DevicePrivatePolicyInfo("Camera privacy", "Video stays on the device.", "https://example.com/p", "cam", "2"));
        Bundle args = new Bundle();
        args.putParcelableArrayList("policyList", policies);
        args.putString("devId", "cam-1");
        args.putString("pid", "p-1");
        PolicyAuthorizeFragment fragment = new PolicyAuthorizeFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The idle after commitNow lets the fragment show its dialog, which findFragmentByTag then
        // needs.
        shadowOf(Looper.getMainLooper()).idle();

        PolicyAuthorizeDialog dialog = (PolicyAuthorizeDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        TextView title = dialog.requireView().findViewById(com.calverex.smart.panel.commons.R.id.tv_title);
        assertEquals("Camera privacy", title.getText().toString());
        android.view.View confirm = dialog.requireView().findViewById(com.calverex.smart.panel.commons.R.id.btn_confirm);
        // Confirm starts disabled and is enabled by checking the agree box alone, with no idle
        // between, so the change happens synchronously.
        assertFalse(confirm.isEnabled());
        ((CheckBox) dialog.requireView().findViewById(com.calverex.smart.panel.commons.R.id.cb_agree)).setChecked(true);
        assertTrue(confirm.isEnabled());

        // Back is sent as a key-up event straight to the dialog. After an idle, the host activity
        // is expected to finish.
        dialog.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyWithAnEmptyTitleStillShowsTheDialog() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<DevicePrivatePolicyInfo> policies = new ArrayList<>();
        policies.add(new DevicePrivatePolicyInfo("Camera privacy", "Video stays on the device.", "https://example.com/p", "cam", "2"));
        // The second policy has an empty title and content, and this fragment gets no devId or
        // pid, yet the dialog is still found.
        policies.add(new DevicePrivatePolicyInfo("", "", "https://example.com/q", "mic", "1"));
        Bundle args = new Bundle();
        args.putParcelableArrayList("policyList", policies);
        PolicyAuthorizeFragment fragment = new PolicyAuthorizeFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        PolicyAuthorizeDialog dialog = (PolicyAuthorizeDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        android.view.ViewGroup content = dialog.requireView().findViewById(com.calverex.smart.panel.commons.R.id.ll_policy_content);
        // The last child of ll_policy_content holds the joined policy links.
        String links = ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
        // Each title is wrapped in double angle brackets, so the empty title leaves an empty pair
        // at the end. The text itself is the failure message.
        assertTrue(links, links.endsWith("\u300ACamera privacy\u300B\u300A\u300B"));
    }
}
