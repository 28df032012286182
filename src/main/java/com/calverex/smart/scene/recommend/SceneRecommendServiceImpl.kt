package com.calverex.smart.scene.recommend

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.scene.business.interfaces.ILoadDataListener
import com.calverex.smart.scene.business.interfaces.IShowDialog
import com.calverex.smart.scene.business.service.SceneRecommendService
import com.calverex.smart.scene.construct.detail.SceneDetailActivity
import com.calverex.smart.scene.model.recommend.DeviceRecommendScene
import com.calverex.smart.scene.recommend.aigc.DeviceRecommendDialogFragment
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * Scene recommendations: the dialog for a device just added, the discover tab (the recommendations
 * for every device of the home) and a recommended scene opened from the device list.
 */
@ThingService
class SceneRecommendServiceImpl : SceneRecommendService() {

    /** Embedded in the scene tab's pager, the dialog fragment shows as a page. */
    override fun createFragment(): Fragment = DeviceRecommendDialogFragment.newInstance(null)

    /** A recommendation with a jump url opens it; any other opens a new scene under its name. */
    override fun openRecommendScene(
        activity: Activity,
        source: String?,
        data: DeviceRecommendScene.RecommendSceneData,
        rtId: String,
        extra: Map<String, Any>?
    ) {
        L.i(TAG, "openRecommendScene: ${data.recommendId}, jumpType=${data.jumpType}, source=$source, rtId=$rtId")
        val url = data.jumpUrl
        if (!url.isNullOrEmpty()) {
            UrlRouter.open(activity, url)
        } else {
            SceneDetailActivity.start(activity, null, data.name)
        }
    }

    /** The listener decides when the dialog shows; without one it shows at once. */
    override fun showDeviceSceneRecommendation(activity: Activity, devId: String, listener: ILoadDataListener?) {
        val host = activity as? FragmentActivity ?: return
        val operation = IShowDialog { DeviceRecommendDialogFragment.show(host, devId) }
        listener?.onDataLoaded(operation) ?: operation.show()
    }

    private companion object {
        const val TAG = "SceneRecommendService"
    }
}
