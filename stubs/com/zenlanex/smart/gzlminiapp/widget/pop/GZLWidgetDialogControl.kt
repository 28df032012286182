// Stand-in for the mini app widget engine: the widget dialogs showing now, by dialog id.
package com.zenlanex.smart.gzlminiapp.widget.pop

import android.app.Dialog
import java.util.concurrent.ConcurrentHashMap

object GZLWidgetDialogControl {
    private val dialogs = ConcurrentHashMap<Int, Dialog>()

    @JvmStatic
    fun getDialog(id: Int): Dialog? = dialogs[id]

    @JvmStatic
    fun isEmpty(): Boolean = dialogs.isEmpty()

    @JvmStatic
    fun putDialog(id: Int, dialog: Dialog) {
        dialogs[id] = dialog
    }

    @JvmStatic
    fun removeDialog(id: Int): Dialog? = dialogs.remove(id)
}
