/*
 * Runs as a startup pipeline step behind an early-return guard. It registers the audio-device and
 * callback-monitor observers and initializes the record database with the application context.
 * Last, it fires "ai_record_prepare", the event that RecordModuleApp.invokeEvent matches to
 * prepare recording once.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.start.AbstractPipeLineRunnable
import com.calverex.smart.api.start.LauncherApplicationAgent
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.observer.AudioDeviceDpChangObserver
import com.calverex.smart.earphone.enhance.observer.CallbackMonitorObserver

class RecordStartPipeLine : AbstractPipeLineRunnable() {
    override fun run() {
        if (!LauncherApplicationAgent.i().n()) return
        AudioDeviceDpChangObserver.register()
        CallbackMonitorObserver.register()
        RecordDbManger.getInstance(MicroContext.getApplication()).init()
        UrlRouter.triggerEvent("ai_record_prepare")
    }
}
