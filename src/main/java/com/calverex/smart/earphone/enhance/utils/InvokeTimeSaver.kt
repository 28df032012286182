/*
 * Appends comma-separated event and timestamp lines to a file in the app's internal files
 * directory, but only in debug builds, doing the write on a background IO coroutine.
 */
package com.calverex.smart.earphone.enhance.utils

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.stencil.app.GlobalConfig
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object InvokeTimeSaver {
    val fileName = "invoke_time.txt"

    fun saveInvokeTime(event: String, invokeTime: Long) {
        if(!GlobalConfig.DEBUG){
            return
        }
        // Each call launches its own coroutine, so the caller returns before the line is written,
        // and any failure is only printed.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val file = File(MicroContext.getApplication().filesDir, fileName)
                file.appendText("$event,$invokeTime\n")
                L.i("InvokeTimeSave", event + "," + invokeTime)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
