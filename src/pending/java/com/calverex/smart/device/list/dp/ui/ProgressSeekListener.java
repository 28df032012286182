/*
 * Passes every progress change, whether from a drag or from setProgress, to applyProgress. It
 * reports the value to a ConfirmReturnListener only when a drag ends, so one drag sends a single
 * confirm.
 */
package com.calverex.smart.device.list.dp.ui;

import android.widget.SeekBar;

import com.calverex.smart.uispecs.component.util.FamilyDialogUtils;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    public CustomContentProgressManager manager;

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        manager.applyProgress(i);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (manager.listener != null && manager.listener instanceof FamilyDialogUtils.ConfirmReturnListener) {
            ((FamilyDialogUtils.ConfirmReturnListener) manager.listener).onConfirm(manager.confirmIndex, manager.getData());
        }
    }
}
