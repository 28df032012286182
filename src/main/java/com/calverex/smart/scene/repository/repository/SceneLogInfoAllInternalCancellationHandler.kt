/*
 * Registered by getSceneLogInfoAllInternal through invokeOnCancellation. When that coroutine is
 * cancelled, it only logs the coroutine context and the cause under the LogRepository tag.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.model.log.ExecuteLogList
import kotlinx.coroutines.CancellableContinuation

internal class SceneLogInfoAllInternalCancellationHandler(val continuation: CancellableContinuation<ExecuteLogList>) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        L.e(
            "LogRepository",
            "${continuation.context} getSceneLogInfoAllInternal cancelling, throwable: $throwable"
        )
    }
}
