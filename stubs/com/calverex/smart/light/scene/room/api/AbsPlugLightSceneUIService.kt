// Stand-in for the light scene room API's service of home page scene UI pieces.
package com.calverex.smart.light.scene.room.api

import com.calverex.smart.api.service.MicroService

abstract class AbsPlugLightSceneUIService : MicroService(), IPlugLightSceneUI
