package com.calverex.smart.ipc.messagecenter.utils

/** Callbacks of the camera media download and share helpers. */
interface ICameraMediaCallback {

    /** Where a media file that is not cached yet is to be written; told when it is done. */
    interface CacheCallback {
        val targetPath: String

        fun onCached(success: Boolean)
    }
}
