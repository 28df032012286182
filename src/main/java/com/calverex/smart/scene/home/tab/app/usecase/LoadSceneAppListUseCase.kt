/*
 * Loads the scene app list for the current relation: the request's relationId is overwritten from
 * RelationUtil, then SceneAppRepository.loadList does the work under the IO-qualified dispatcher.
 */
package com.calverex.smart.scene.home.tab.app.usecase

import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListRsp
import com.calverex.smart.scene.home.tab.app.repository.SceneAppRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class LoadSceneAppListUseCase @Inject constructor(
    private val repository: SceneAppRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<SceneAppListReq, SceneAppListRsp>(dispatcher) {

    /**
     * A null from loadList is passed straight through, and the caller's own relationId never
     * reaches the repository.
     */
    override suspend fun execute(parameters: SceneAppListReq): SceneAppListRsp? {
        val req = parameters.copy(relationId = RelationUtil.getRelationId())
        return repository.loadList(req)
    }
}
