package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService

/**
 * Keeps a recording visible in the notification area while it runs in the background.
 */
abstract class AbsAudioRecordBackgroundService : MicroService() {

    abstract fun start()

    abstract fun pause()

    abstract fun resume()

    abstract fun stop()

    abstract fun update(businessType: Int, recordId: String, devId: String, formatRecordTimeStr: String)
}
