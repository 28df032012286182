/*
 * Completes a coroutine that waits for one page of scenes of a single type, resuming with that
 * page's data or an empty list. The page is cached only when it is known to hold the whole set.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.FusionPageNormalScenes
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.repository.util.CacheLoaderUtil
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RemoteSimpleScenesByTypeCallback(
    private val sceneType: Int,
    private val pageSize: Int?,
    private val pageNo: Int?,
    private val cacheId: Long?,
    private val continuation: Continuation<Result<List<NormalScene>>>
) : IResultCallback<FusionPageNormalScenes> {
    override fun onSuccess(result: FusionPageNormalScenes?) {
        // Caching needs the first page (pageNo 0) and a page size at least the total count:
        // pageSize 50 with 30 in total caches, but 20 with 30 does not. A null result counts as a
        // total of 0.
        if (pageSize != null && pageNo == 0 && pageSize >= (result?.getTotalCount() ?: 0L)) {
            CacheLoaderUtil.cacheScenes(
                cacheId,
                sceneType,
                result?.getDatas()
            )
            L.i("DefaultScenePedestalRepository", "getRemoteSimpleScenesByType, sceneType: $sceneType result cached succeed.")
        }
        continuation.resume(
            com.calverex.smart.scene.model.result.Result.Success(
                result?.getDatas() ?: emptyList()
            )
        )
    }

    /**
     * An error resumes with an Exception carrying only the message, and nothing is cached.
     */
    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWithException(
            Exception(errorMessage)
        )
    }
}
