/*
 * Shows a scene recommendation dialog only after a watched panel closes and the home page is in
 * front again. A device-add call turns on panel watching. When the panel closes, the code either
 * queues message 0 on a main-thread Handler or, while paused, sets pendingShow for onResume to
 * replay. The Handler callback opens the dialog only when no progress indicator shows and the
 * relation manager reports idle. A dismiss listener passed to the progress check can queue the
 * check again.
 */
package com.calverex.smart.homepage.common.block.inner

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.MicroContext
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.IRelationManager
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.homepage.api.VisibleContainer
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.homepage.presenter.IDeviceAdd
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.scene.business.interfaces.ILoadDataListener
import com.calverex.smart.scene.business.interfaces.IShowDialog
import com.calverex.smart.uispecs.component.ProgressUtils

class SceneRecommendManager(
    private val visibleContainer: VisibleContainer?,
    private val fragment: Fragment,
    private val recommendationHandler: SceneRecommendationHandler,
) : SimpleLifecycleWrapper(), OnPanelClose, IDeviceAdd {

    /**
     * Set only by onResume when the container is visible. Decides whether a panel close is
     * scheduled at once or deferred.
     */
    private var resumed = false
    private var pendingShow = false

    /**
     * Resolved on first use. It is null if the device list service is absent or not an
     * AbsDeviceListService.
     */
    private val relationManager: IRelationManager? by lazy {
        ((serviceOf(AbsDeviceListService::class) as? AbsDeviceListService)?.getConfig())?.relationManager
    }

    private val dismissListener by lazy {
        DialogInterface.OnDismissListener {
            scheduleShow(200)
        }
    }

    // Message 0 asks to show the recommendation dialog once nothing else is in the way
    private val handler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback {
            // A null relationManager makes this comparison false, so the dialog waits just as it
            // does while relations are processing.
            if (!ProgressUtils.isProgressShowing(dismissListener) && relationManager?.isProcessing() == false) {
                homeBlockLog(TAG, "rdy to show recommendation dialog")
                recommendationHandler.showRecommendation(object : ILoadDataListener {
                    override fun onDataLoaded(operation: IShowDialog) {
                        operation.show()
                    }
                })
                return@Callback true
            }
            // The message is consumed and not re-posted. Only a later scheduleShow, for example
            // from dismissListener, retries.
            homeBlockLog(TAG, "wait until progress stop")
            true
        })
    }

    private val activityCallback by lazy {
        PanelActivityCallback(this)
    }

    /**
     * The callbacks are registered on the whole application, so onDestroy must unregister them.
     */
    init {
        MicroContext.getApplication().registerActivityLifecycleCallbacks(activityCallback)
        recommendationHandler.deviceAddListener = this
    }

    override fun startListening(devId: String?) {
        homeBlockLog(TAG, "start listen")
        activityCallback.setPanelWatching(true)
    }

    override fun onPanelClosed() {
        homeBlockLog(TAG, "panel closed")
        // Example: a close while paused sets pendingShow. A later visible onResume calls back
        // here, clears the flag and schedules the check in 500 ms.
        pendingShow = false
        if (resumed) {
            scheduleShow(500)
        } else {
            pendingShow = true
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        homeBlockLog(TAG, "onDestroy => remove all")
        recommendationHandler.deviceAddListener = null
        handler.removeMessages(0)
        MicroContext.getApplication().unregisterActivityLifecycleCallbacks(activityCallback)
    }

    override fun onPause(owner: LifecycleOwner) {
        resumed = false
    }

    override fun onResume(owner: LifecycleOwner) {
        // If the container is invisible, resumed stays false and panel closes keep being deferred.
        if (visibleContainer?.isContainerVisible == true) {
            resumed = true
            if (pendingShow) {
                onPanelClosed()
            }
        }
    }

    private fun scheduleShow(delay: Long) {
        // Removing first collapses repeated requests into one pending check, timed by the latest
        // delay.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, delay)
    }

    companion object {
        private const val TAG = "SceneRecommend"
    }

}
