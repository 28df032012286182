/*
 * Stores a gateway id from the run bundle, starts the manager's panel watching, and later asks the
 * recommend service to show that device's scene recommendation. The id is used once: a show
 * attempt or a manual device click clears it.
 */
package com.calverex.smart.homepage.common.block.inner

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.api.VisibleContainer
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.homepage.presenter.IDeviceAdd
import com.calverex.smart.scene.business.interfaces.ILoadDataListener
import com.calverex.smart.scene.business.util.MicroServiceUtil

class SceneRecommendationHandler(private val activity: Activity,
                                 private val fragment: Fragment,
                                 private val visibleContainer: VisibleContainer?) : BaseLogicBlock(fragment, "DevControlPanelEventModel") {

    override fun priority(): Int {
        return 0
    }

    private val manager by lazy {
        SceneRecommendManager(visibleContainer, fragment, this)
    }
    private var gwId: String? = null
    var deviceAddListener: IDeviceAdd? = null

    /**
     * This block must follow the property declarations. Touching manager builds
     * SceneRecommendManager, whose init sets deviceAddListener, and the = null initializer would
     * overwrite that if it ran later.
     */
    init {
        fragment.lifecycle.addObserver(manager)
        (serviceOf(AbsHomeCommonLogicService::class) as? AbsHomeCommonLogicService)
            ?.observeEvent<Any?>("home_device_click", fragment) {
                homeBlockLog(TAG, "manual click, clear device id")
                // A manual click cancels any pending recommendation, because showRecommendation
                // then finds no id.
                gwId = null
            }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        owner.lifecycle.removeObserver(manager)
    }

    override fun run(params: Bundle?) {
        homeBlockLog(TAG, "matchScene:" + params?.getString("_gwId_"))
        // A null bundle or missing key leaves watching off. An empty id still starts watching but
        // shows nothing later.
        gwId = params?.getString("_gwId_")
        gwId?.let {
            deviceAddListener?.startListening(it)
        }
    }

    fun showRecommendation(listener: ILoadDataListener?) {
        gwId?.takeIf { it.isNotEmpty() }
            ?.let {
                homeBlockLog(TAG, "showDeviceSceneRecommendation:$it")
                MicroServiceUtil.recommendService()?.showDeviceSceneRecommendation(activity, it, listener)
            }

        // Cleared even when nothing was shown, so each run leads to at most one recommendation.
        gwId = null
    }

    companion object {
        private const val TAG = "SceneRecommendationHandler"
    }
}
