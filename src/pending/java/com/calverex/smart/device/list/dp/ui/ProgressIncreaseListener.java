/*
 * Steps the manager's seek bar up by one on click, which the bar keeps within its max, then
 * reports getData with confirmIndex when the listener is a ConfirmReturnListener.
 */
package com.calverex.smart.device.list.dp.ui;

import android.view.View;

import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

class ProgressIncreaseListener implements View.OnClickListener {
    public CustomContentProgressManager manager;

    @Override
    public void onClick(View v) {
        manager.seekBar.setProgress(manager.seekBar.getProgress() + 1);
        if (manager.listener != null && manager.listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
            ((FamilyDialogUtils.ConfirmReturnListener) manager.listener).onConfirm(manager.confirmIndex, manager.getData());
        }
    }
}
