/*
 * Sends a scene trace to a stat service found by class name as one event carrying the trace's
 * attributes, then logs those attributes. A missing service or any thrown error ends the report
 * silently, so reporting never interrupts the caller.
 */
package com.calverex.smart.light.autoadapter.scene

import android.util.Log
import com.calverex.smart.api.MicroContext
import com.calverex.smart.statapi.StatService

object LightAutoAdaptSceneApmReporter {

    private fun getStatService(): StatService? {
        return try {
            // A lookup that throws, or that returns some other type, yields null.
            MicroContext.findServiceByName(StatService::class.java.name) as? StatService
        } catch (e: Throwable) {
            null
        }
    }

    fun reportTraceInfo(traceInfo: LightAutoAdaptSceneTraceInfo) {
        try {
            val statService = getStatService()
            if (statService == null) {
                return
            }
            val attrs = traceInfo.toEventAttrs()
            statService.event(
                "thing_qbwpX5zfbKOSjD4jz1tPv61rqrhGX7iV",
                attrs
            )
            Log.i(
                "LightAdaptAPM",
                "eventObjectMap event=thing_qbwpX5zfbKOSjD4jz1tPv61rqrhGX7iV attrs=$attrs"
            )
        } catch (e: Throwable) {
            // Reporting failures are ignored.
        }
    }
}
