/*
 * Completes a coroutine that waits for all scenes. It splits the fetched list into manual and
 * automation groups and caches each group under cacheId through CacheLoaderUtil. Only then does it
 * resume the caller with the full, unsplit list. An error resumes the caller with an Exception
 * that holds only the message.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.constant.SceneType
import com.calverex.smart.scene.repository.util.CacheLoaderUtil
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class RemoteSimpleSceneAllCallback(
    private val cacheId: Long?,
    private val continuation: Continuation<com.calverex.smart.scene.model.result.Result<List<NormalScene>>>
) : IResultCallback<List<NormalScene>> {
    override fun onSuccess(result: List<NormalScene>?) {
        val remoteManualList = result?.filter {
            it.sceneType() == SceneType.SCENE_TYPE_MANUAL
        }?.toCollection(ArrayList())
        // The automation list starts as every scene and then loses the manual ones, so scenes of
        // any other type also land in the automation cache; for example, 5 scenes with 2 manual
        // leave 3.
        var remoteAutomationList = result?.toMutableList()
        // With no manual scenes, the full list stays as the automation list.
        if (!remoteManualList.isNullOrEmpty()) {
            if (remoteAutomationList?.removeAll(remoteManualList) == false) {
                // Nothing was removed: fall back to the scenes typed as automation
                remoteAutomationList = result!!.filter {
                    it.sceneType() == SceneType.SCENE_TYPE_AUTOMATION
                } as MutableList<NormalScene>
            }
        }
        CacheLoaderUtil.cacheScenes(cacheId, SceneType.SCENE_TYPE_MANUAL.type, remoteManualList)
        CacheLoaderUtil.cacheScenes(
            cacheId,
            SceneType.SCENE_TYPE_AUTOMATION.type,
            remoteAutomationList
        )
        L.i("DefaultScenePedestalRepository", "getRemoteSimpleSceneAll, result cached succeed.")
        // A null result still succeeds with an empty list, after null has been cached for both
        // types.
        continuation.resume(
            com.calverex.smart.scene.model.result.Result.Success(result ?: emptyList())
        )
    }
    
    override fun onError(errorCode: String?, errorMessage: String?) {
        continuation.resumeWithException(Exception(errorMessage))
    }
}
