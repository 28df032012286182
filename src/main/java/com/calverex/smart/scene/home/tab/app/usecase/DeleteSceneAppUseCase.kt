/*
 * Deletes a scene app by handing the request unchanged to SceneAppRepository.deleteApp and
 * returning its Boolean, with the IO-qualified dispatcher passed to the UseCase base class.
 */
package com.calverex.smart.scene.home.tab.app.usecase

import com.calverex.smart.scene.core.di.IoDispatcher
import com.calverex.smart.scene.core.domain.UseCase
import com.calverex.smart.scene.home.tab.app.bean.SceneAppDeleteReq
import com.calverex.smart.scene.home.tab.app.repository.SceneAppRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher

class DeleteSceneAppUseCase @Inject constructor(
    private val repository: SceneAppRepository,
    @IoDispatcher dispatcher: CoroutineDispatcher
) : UseCase<SceneAppDeleteReq, Boolean>(dispatcher) {

    /**
     * Adds no logic over the repository call, so the result means whatever deleteApp reports.
     */
    override suspend fun execute(parameters: SceneAppDeleteReq): Boolean {
        return repository.deleteApp(parameters)
    }
}
