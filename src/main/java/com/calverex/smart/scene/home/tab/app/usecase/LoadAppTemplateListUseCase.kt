/*
 * Loads the app template list from SceneAppRepository after stamping the request with the current
 * relation id from RelationUtil, running under the IO-qualified dispatcher given to the UseCase
 * base.
 */
package com.calverex.smart.scene.home.tab.app.usecase

import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListRsp
import com.calverex.smart.scene.home.tab.app.repository.SceneAppRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class LoadAppTemplateListUseCase @Inject constructor(
    private val repository: SceneAppRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<SceneAppTemplateListReq, SceneAppTemplateListRsp>(dispatcher) {

    override suspend fun execute(parameters: SceneAppTemplateListReq): SceneAppTemplateListRsp? {
        // Whatever relationId the caller set is replaced, so callers need not fill it in; copy
        // builds the request that goes to the repository.
        val req = parameters.copy(relationId = RelationUtil.getRelationId())
        return repository.loadTemplateList(req)
    }
}
