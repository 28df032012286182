/*
 * Extends AbsLightAutoAdaptSceneService, annotated ThingService, and holds a
 * ThingLightAutoAdaptSceneUseCase that is built only when the lazy value is first read.
 */
package com.calverex.smart.homepage.light.room.autoadapt

import com.calverex.smart.light.scene.api.autoadapt.AbsLightAutoAdaptSceneService
import com.calverex.smart.thingmodule_annotation.ThingService

@ThingService
class ThingLightAutoAdaptSceneServiceImpl : AbsLightAutoAdaptSceneService() {

    private val useCaseLazy = lazy {
        ThingLightAutoAdaptSceneUseCase()
    }

    companion object
}
