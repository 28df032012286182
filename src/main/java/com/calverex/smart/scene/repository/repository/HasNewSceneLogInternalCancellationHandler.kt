/*
 * Attached by hasNewSceneLogInternal. On cancellation it only logs the coroutine context and the
 * cause, and leaves the pending SDK check untouched.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.CancellableContinuation

internal class HasNewSceneLogInternalCancellationHandler(val continuation: CancellableContinuation<Boolean>) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        L.e(
            "LogRepository",
            "${continuation.context} hasNewSceneLogInternal cancelling, throwable: $throwable"
        )
    }
}
