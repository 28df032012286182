package com.zenlanex.smart.gzlminiapp.core.launcher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.calverex.android.eventbus.ThingLiveBus
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.api.utils.Tag
import com.zenlanex.smart.gzlminiapp.core.app.GZLMiniAppManager
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.check.GZLCheckResult
import com.zenlanex.smart.gzlminiapp.core.event.LoadingPageCloseEvent
import com.zenlanex.smart.gzlminiapp.core.resource.MiniAppLaunchParams
import com.zenlanex.smart.gzlminiapp.core.track.StartStepTrack
import com.zenlanex.smart.gzlminiapp.core.view.GZLActivity
import com.zenlanex.smart.gzlminiapp.core.view.GZLHalfPageActivity
import com.zenlanex.smart.gzlminiapp.core.view.GZLLoadingActivity
import com.zenlanex.smart.gzlminiapp.core.view.GZLLoadingHDActivity
import com.zenlanex.smart.gzlminiapp.core.view.GZLTabActivity
import com.zenlanex.smart.gzlminiapp.core.view.GZLTabHDActivity

/**
 * The new launch: makes the mini app, runs its launch task graph and opens its page when the graph
 * ends; a failed task comes back as a failed check result.
 */
class MiniAppLauncher : Loggable by Tag("MiniAppLauncher") {

    /**
     * Returns whether the mini app opened at once; the graph ends later, so a launch is pending.
     */
    fun launch(
        activity: Activity,
        launchParams: MiniAppLaunchParams,
        onCreated: (MiniApp) -> Unit,
        onCheckResult: (GZLCheckResult<*>?) -> Unit,
    ): Boolean {
        val miniApp = GZLMiniAppManager.getInstance().createMiniApp(
            launchParams.miniAppId, launchParams.channelId, launchParams.ignoreAiPtChannelCache,
            launchParams.devType, launchParams.productId
        ) ?: return false
        onCreated(miniApp)
        StartStepTrack.onTouchOpen(miniApp)
        val graph = MiniAppLaunchTaskGraph(miniApp, launchParams)
        graph.setup()
        graph.runTasks(object : TaskContainer.ExecutionCallback {
            override fun onSuccess() {
                GZLMiniAppManager.getInstance().endLaunchingMiniApp(launchParams.originalParams)
                openPage(miniApp)
            }

            override fun onFailure(task: Task, error: Throwable) {
                GZLMiniAppManager.getInstance().endLaunchingMiniApp(launchParams.originalParams)
                logE("launch of ${launchParams.miniAppId} failed at ${task.name}: ${error.message}")
                onCheckResult(GZLCheckResult<Any>(false, null, error.message))
            }
        })
        return false
    }

    companion object {
        /**
         * Opens the launched mini app's page from the activity it was launched in: as a half page
         * when asked, as tabs when the app has a tab bar (in the HD pages from the HD loader), and
         * closes the loading page.
         */
        @JvmStatic
        fun openPage(miniApp: MiniApp) {
            val host = miniApp.activity ?: return
            miniApp.setOpenState(1)
            val extras = Bundle(miniApp.launchBundle ?: Bundle())
            extras.putString("miniAppId", miniApp.miniAppId)
            val topMargin = number(extras, "topMargin")
            val topMarginPercent = number(extras, "topMarginPercent")
            extras.putInt("topMargin", topMargin.toInt())
            extras.putDouble("topMarginPercent", topMarginPercent)
            val hd = host is GZLLoadingHDActivity
            extras.putBoolean(GZLLoadingActivity.EXTRA_HD_MODE, hd)
            val page = if (topMarginPercent > 0 || topMargin > 0) {
                GZLHalfPageActivity::class.java
            } else if (miniApp.tabPages.isNotEmpty()) {
                if (hd) GZLTabHDActivity::class.java else GZLTabActivity::class.java
            } else {
                GZLActivity::class.java
            }
            host.startActivity(Intent(host, page).putExtras(extras))
            ThingLiveBus.of(LoadingPageCloseEvent::class.java).close().send(miniApp)
        }

        private fun number(extras: Bundle, key: String): Double =
            extras.get(key)?.toString()?.toDoubleOrNull() ?: 0.0
    }
}
