package com.calverex.smart.light.scene.api.autoadapt

import com.calverex.smart.api.service.MicroService

/**
 * Adapts the light scenes of a room to the devices moved into it.
 */
abstract class AbsLightAutoAdaptSceneService : MicroService()
