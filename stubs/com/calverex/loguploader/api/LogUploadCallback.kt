// Stand-in for the log uploader SDK's progress callback.
package com.calverex.loguploader.api

interface LogUploadCallback {
    fun onStart()
    fun onProcess(progress: String?)
    fun onSuccess()
    fun onFailed(requestId: String?, reason: String?)
}
