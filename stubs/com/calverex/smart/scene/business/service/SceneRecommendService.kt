// Stand-in for the scene business library's service of the scene recommendation (discover) tab; no module of the program provides it.
package com.calverex.smart.scene.business.service

import android.app.Activity
import androidx.fragment.app.Fragment
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.scene.business.interfaces.ILoadDataListener
import com.calverex.smart.scene.model.recommend.DeviceRecommendScene

abstract class SceneRecommendService : MicroService() {

    abstract fun createFragment(): Fragment?

    abstract fun openRecommendScene(
        activity: Activity,
        source: String?,
        data: DeviceRecommendScene.RecommendSceneData,
        rtId: String,
        extra: Map<String, Any>?
    )

    abstract fun showDeviceSceneRecommendation(activity: Activity, devId: String, listener: ILoadDataListener?)
}
