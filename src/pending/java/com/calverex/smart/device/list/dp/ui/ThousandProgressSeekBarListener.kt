/*
 * Forwards seek bar events to its ThousandProgressManager. Each progress change refreshes the
 * label, and releasing the thumb converts the final position into a value that is reported with
 * the bean's position as the dp id.
 */
package com.calverex.smart.device.list.dp.ui

import android.widget.SeekBar
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils

internal class ThousandProgressSeekBarListener : SeekBar.OnSeekBarChangeListener {
    /**
     * Must be assigned before the bar delivers any event.
     */
    lateinit var manager: ThousandProgressManager

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        manager.log("progress changed => $progress")
        manager.updateTextDrawable(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Only a ConfirmReturnListener receives the value; any other listener type gets nothing on
        // release.
        if (manager.dialogListener is FamilyDialogUtils.ConfirmReturnListener) {
            val listener = manager.dialogListener as FamilyDialogUtils.ConfirmReturnListener
            val dpId = manager.seekBarBean.position
            val value = manager.progressToValue(seekBar!!.progress)
            manager.log("notify value changed:" + seekBar.progress + " => " + value)
            listener.onConfirm(dpId, value)
        }
    }

}
