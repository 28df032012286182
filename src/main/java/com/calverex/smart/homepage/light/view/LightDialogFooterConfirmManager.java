/*
 * Wires the buttons of a dialog footer built from the given layout. One button confirms through
 * the base footer; the other closes the dialog and then runs an optional action.
 */
package com.calverex.smart.homepage.light.view;

import android.content.Context;
import android.view.View;

import com.calverex.smart.home.ui.light.R;
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;
import com.calverex.smart.uispecs.component.dialog.IFooterManager;

/**
 * Footer of the device shortcut dialog: "more action" confirms, "add preset group" runs the given
 * action and closes the dialog.
 */
public class LightDialogFooterConfirmManager extends IFooterManager {

    public LightDialogFooterConfirmManager(Context context, int layoutRes, BooleanConfirmAndCancelListener listener, Runnable addPresetGroup) {
        super(context, layoutRes, listener);
        View confirm = mContentView.findViewById(R.id.tv_footer_confirm);
        // A layout without this button leaves it unwired.
        if (confirm != null) {
            confirm.setOnClickListener(v -> confirm());
        }
        View addPreset = mContentView.findViewById(R.id.tv_footer_add_preset);
        if (addPreset != null) {
            addPreset.setOnClickListener(v -> {
                // Closes first, so the action runs after the dialog is gone; with a null action
                // the button only closes the dialog.
                dismiss();
                if (addPresetGroup != null) {
                    addPresetGroup.run();
                }
            });
        }
    }
}
