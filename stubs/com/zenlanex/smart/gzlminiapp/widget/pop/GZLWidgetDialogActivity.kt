// Stand-in for the mini app widget engine's dialog page: shows the widget at the intent's miniUrl
// in a dialog, and tells the widget events when it shows, is dismissed and closes.
package com.zenlanex.smart.gzlminiapp.widget.pop

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.calverex.android.eventbus.ThingLiveBus
import com.zenlanex.smart.gzlminiapp.widget.event.EventDefineOfGZLInnerWidgetEvent
import com.zenlanex.smart.gzlminiapp.widget.sdk.GZLMiniWidgetDeployBuilder
import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidget

class GZLWidgetDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getIntExtra("widget_dialog_id_key", 0)
        val events = ThingLiveBus.of(EventDefineOfGZLInnerWidgetEvent::class.java)
        val deploy = intent.getStringExtra("miniUrl")?.let { GZLMiniWidgetDeployBuilder.create(it, 2).build() }
        if (deploy == null) {
            events.onDialogShow().send(id)
            finish()
            return
        }
        val dialog = Dialog(this)
        dialog.setContentView(GodzillaMiniWidget.Builder(this).addDeploy(deploy).build().getView()!!)
        dialog.setOnDismissListener {
            events.onDialogDismiss().send(dialog.hashCode())
            events.onDialogClose().send(id)
            GZLWidgetDialogControl.removeDialog(id)
            finish()
        }
        GZLWidgetDialogControl.putDialog(id, dialog)
        dialog.show()
        events.onDialogShow().send(id)
    }
}
