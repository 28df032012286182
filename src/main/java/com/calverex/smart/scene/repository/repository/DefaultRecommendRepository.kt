/*
 * Saves recommended scenes to a home one at a time: each save suspends until its callback fires
 * before the next one starts. It returns the scenes the service gave back. A failed save is logged
 * and dropped, and so is a null success result, so the returned list can be shorter than the
 * input; for example, three inputs with one error give two scenes.
 */
package com.calverex.smart.scene.repository.repository

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.api.IResultCallback
import com.calverex.smart.scene.api.ISceneService
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.repository.api.RecommendRepository
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class DefaultRecommendRepository @Inject constructor(
    private val sceneService: ISceneService
) : RecommendRepository {

    override suspend fun addRecommends(homeId: Long, scenes: List<NormalScene>): List<NormalScene> =
        scenes.mapNotNull { scene ->
            suspendCancellableCoroutine<NormalScene?> { cont ->
                sceneService.basicService().saveScene(homeId, scene, object : IResultCallback<NormalScene> {
                    // A null result is also dropped by mapNotNull, just like an error.
                    override fun onSuccess(result: NormalScene?) = cont.resume(result)

                    override fun onError(errorCode: String?, errorMessage: String?) {
                        L.e("RecommendRepository", "add ${scene.name}: $errorCode $errorMessage")
                        cont.resume(null)
                    }
                })
            }
        }
}
