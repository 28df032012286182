package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.api.service.MicroService

/**
 * Imports audio files from other apps into the recorder's records.
 */
abstract class AbsAudioImportService : MicroService() {

    /** Called off the main thread once the module starts. */
    abstract fun prepare()
}
