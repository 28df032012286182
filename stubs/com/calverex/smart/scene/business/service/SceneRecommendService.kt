// Stand-in for the scene business library's service of the scene recommendation (discover) tab; no module of the program provides it.
package com.calverex.smart.scene.business.service

import androidx.fragment.app.Fragment
import com.calverex.smart.api.service.MicroService

abstract class SceneRecommendService : MicroService() {

    abstract fun createFragment(): Fragment?
}
