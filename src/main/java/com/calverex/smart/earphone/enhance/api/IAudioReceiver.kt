/*
 * Suspending receiver of source and sink audio frames, with a non-suspending error report.
 */
package com.calverex.smart.earphone.enhance.api

interface IAudioReceiver {

    suspend fun onSourceData(data: ByteArray)

    suspend fun onSinkData(data: ByteArray)

    fun onError(errorCode: String?, errorMsg: String?)
}
