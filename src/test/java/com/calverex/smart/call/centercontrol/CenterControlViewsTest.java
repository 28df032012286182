/*
 * Exercises the center-control widgets under Robolectric. The round and door buttons show a label
 * from an XML attribute or a string resource. The door-control dialog lists locks, hands the
 * chosen row's position and action to its callback, and then closes. The last test replaces the
 * list while the dialog is open and checks that a row kept from before reports its new position.
 */
package com.calverex.smart.call.centercontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calverex.smart.call.centercontrol.tactic.R;
import com.calverex.smart.call.centercontrol.tactic.bean.LockBean;
import com.calverex.smart.call.centercontrol.tactic.ui.ThingCenterControlDoorControlButton;
import com.calverex.smart.call.centercontrol.tactic.ui.ThingCenterControlRoundButton;
import com.calverex.smart.call.centercontrol.tactic.ui.ThingDoorControlDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CenterControlViewsTest {

    @Test
    public void buttonsShowTheirXmlLabelAndARenamedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The label comes from the custom buttonName attribute, built here as if parsed from
        // layout XML.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonName, "Door")
                .build();
        ThingCenterControlDoorControlButton door = new ThingCenterControlDoorControlButton(activity, attrs);
        // The binding's text view is read, so the check covers the shown text and not only a
        // stored value.
        assertEquals("Door", door.viewBinding.tvName.getText().toString());

        ThingCenterControlRoundButton round = new ThingCenterControlRoundButton(activity, null);
        // Setting a string resource updates both the stored name and the shown text; this resource
        // resolves to Lock.
        round.setButtonName(R.string.calverex_centercontrol_lock);
        assertEquals("Lock", round.getButtonName());
        assertEquals("Lock", round.viewBinding.tvName.getText().toString());
    }

    @Test
    public void doorControlDialogHandsTheChosenLockAndActionAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] chosen = new String[1];
        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE; it
        // records position:action.
        ThingDoorControlDialog dialog = new ThingDoorControlDialog(activity, (position, action) -> {
            chosen[0] = position + ":" + action;
            return kotlin.Unit.INSTANCE;
        });
        dialog.setLocks(Arrays.asList(new LockBean("d1", "Front door", false, true),
                new LockBean("d2", "Gate", true, true)));
        dialog.show();
        // Showing the dialog and idling the main looper lays out the list, so rows exist at their
        // positions.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        RecyclerView locks = shown.findViewById(R.id.rv_locks);
        assertEquals(2, locks.getAdapter().getItemCount());
        View first = locks.getLayoutManager().findViewByPosition(0);
        // The first row's close control is hidden; the two beans' third arguments are false for it
        // and true for the second.
        assertEquals(View.GONE, first.findViewById(R.id.tv_close).getVisibility());
        locks.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_close).performClick();
        // Clicking the close control in row 1 reports position 1 with the action lock.
        assertEquals("1:lock", chosen[0]);
        // The dialog dismisses itself after handing over the choice.
        assertFalse(shown.isShowing());
    }

    /** After the list changes under the open dialog, a row still hands its own lock's position. */
    @Test
    public void doorControlDialogHandsTheRowsCurrentPosition() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] chosen = new String[1];
        ThingDoorControlDialog dialog = new ThingDoorControlDialog(activity, (position, action) -> {
            chosen[0] = position + ":" + action;
            return kotlin.Unit.INSTANCE;
        });
        LockBean gate = new LockBean("d2", "Gate", true, true);
        dialog.setLocks(Arrays.asList(new LockBean("d1", "Front door", true, true), gate));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView locks = ShadowDialog.getLatestDialog().findViewById(R.id.rv_locks);
        // The row view is captured while it is bound at position 1, and it is clicked after the
        // list changes.
        View gateRow = locks.getLayoutManager().findViewByPosition(1);

        // The first lock is removed while the dialog stays open.
        dialog.setLocks(Collections.singletonList(gate));
        // The count is polled for up to 5,000 ms, sleeping 10 ms and idling the main looper each
        // round, so an update posted from another thread still lands before the assertion.
        long deadline = System.currentTimeMillis() + 5_000;
        while (locks.getAdapter().getItemCount() != 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, locks.getAdapter().getItemCount());
        gateRow.findViewById(R.id.tv_close).performClick();
        // The kept row reports its current position 0, not the 1 it was bound at.
        assertEquals("0:lock", chosen[0]);
    }
}
