/*
 * Streams a home's scenes as Result values, the cached list first and the remote list after. It
 * does not use the UseCase base, so failures come as Error emissions or as thrown exceptions, and
 * flowOn moves the repository work to the injected dispatcher.
 */
package com.calverex.smart.scene.core.domain.home

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.Result
import com.calverex.smart.scene.repository.api.ExtRepository
import com.calverex.smart.scene.repository.api.SceneRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * The scenes of a home (the pair's first), or only those that use one device (its second, null for
 * all): what the device holds first, then the cloud's list.
 */
class LoadSceneAllListUseCase @Inject constructor(
    private val repository: SceneRepository,
    private val extRepository: ExtRepository,
    @IoDispatcher private val dispatcher: CoroutineDispatcher
) {

    fun observe(parameters: Pair<Long, String?>): Flow<Result<List<NormalScene>>> = flow {
        val (homeId, devId) = parameters
        // An unknown device ends the flow after a single Error, before any scene lookup.
        if (devId != null && extRepository.getDevice(devId) == null) {
            emit(Result.Error(IllegalArgumentException("no device $devId")))
            return@flow
        }
        val local = repository.loadSceneAllFromLocal(homeId)
        // An empty cache emits nothing here, so the collector waits for the remote list. A cache
        // whose scenes all miss the device still emits an empty Success.
        if (local.isNotEmpty()) {
            emit(Result.Success(local.usingDevice(devId)))
        }
        val remote = repository.loadSceneAllFromRemote(homeId)
        // Local 3 and remote 5 give two Successes; local 3 and remote null give only the cached
        // one; local 0 and remote null give one Error.
        when {
            remote != null -> emit(Result.Success(remote.usingDevice(devId)))
            local.isEmpty() -> emit(Result.Error(IllegalStateException("no scenes for home $homeId")))
        }
    }.flowOn(dispatcher)

    /**
     * Keeps a scene when any of its actions or conditions names the device; a null devId keeps the
     * list as it is.
     */
    private fun List<NormalScene>.usingDevice(devId: String?): List<NormalScene> =
        if (devId == null) this
        else filter { scene ->
            scene.actions.orEmpty().any { it.entityId == devId } || scene.conditions.orEmpty().any { it.entityId == devId }
        }
}
