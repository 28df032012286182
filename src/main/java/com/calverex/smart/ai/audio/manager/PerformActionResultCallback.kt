/*
 * Combines the results of two device actions into one: every error is forwarded straight to the
 * wrapped callback, while success is reported only when the shared counter reaches two.
 */
package com.calverex.smart.ai.audio.manager

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.sdk.api.IResultCallback
import kotlin.jvm.internal.Ref

/**
 * 出错时直接转发给[callback]，第二次成功时才回调[callback]的onSuccess
 *
 * @property callback 全部成功时候的回调
 * @property counter 成功次数计数
 */
internal class PerformActionResultCallback(private val callback: IResultCallback, private val counter: Ref.IntRef):
    IResultCallback {
    override fun onError(code: String?, error: String?) {
        L.i("EarphonePro1v1RecordManager", "performActionOnDevices onError code:$code,error:$error")
        callback.onError(code, error)
    }

    override fun onSuccess() {
        L.i("EarphonePro1v1RecordManager", "performActionOnDevices onSuccess")
        // Callbacks built on the same IntRef share this count, so two successes trigger one
        // onSuccess; a third success (count 3) reports nothing.
        counter.element++
        if (counter.element == 2) {
            L.i("EarphonePro1v1RecordManager", "performActionOnDevices all onSuccess")
            callback.onSuccess()
        }
    }
}
