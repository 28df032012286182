/*
 * Runs one manual scene, chosen by the "sceneId" input, as background work for the home-screen
 * scene widget and turns the outcome into a WorkManager result. doWork first searches
 * WidgetDataManager's in-memory manual scene list. If the scene is not there, it reloads that list
 * for the current relation through use cases from the Hilt entry point and searches again.
 * executeScene runs the scene and updates the matching widget scene's executeStatus before and
 * after the run, then restores its title, notifying the widget's collection view after each
 * change. On Android 11 and lower the worker first tries to become a foreground worker.
 */
package com.calverex.smart.scene.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.R as BusinessR
import com.calverex.smart.scene.business.util.RelationUtil
import com.calverex.smart.scene.execute.model.ExecuteStatus
import com.calverex.smart.scene.model.NormalScene
import com.calverex.smart.scene.model.result.getData
import com.calverex.smart.scene.model.result.successOr
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * The worker executing the scene manual in background thread.
 *
 */
class SceneExecuteCoroutineWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    /**
     * Read once at construction; a missing key does not fail the worker here, because the lookups
     * in doWork simply search for the fallback value.
     */
    private val sceneId = workerParameters.inputData.getString("sceneId") ?: ""

    /**
     * Supplies checkHomeBeanUseCase, loadNormalManualListUseCase and executeManualUseCase from the
     * application's Hilt component for doWork and executeScene.
     */
    private val entryPoint = EntryPointAccessors
        .fromApplication(context, SceneExecuteWorkerEntryPoint::class.java)

    override suspend fun doWork(): Result {
        // setForeground can throw IllegalStateException; it is caught and logged so the scene
        // still runs as ordinary background work.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            try {
                setForeground(getForegroundInfo())
            } catch (e: IllegalStateException) {
                L.e("SceneAppWidget-SceneExecuteCoroutineWorker", e.message, e)
            }
        }
        // The lookup, the use cases and the widget notifications run on the IO dispatcher, and
        // every branch returns success only when executeScene reports EXECUTE_PUSH_COMPLETE.
        return withContext(Dispatchers.IO) {
            val applicationContext = this@SceneExecuteCoroutineWorker.applicationContext
            val executeSceneByMobileGw = WidgetDataManager.getManualScenes().find {
                it.id == sceneId
            }
            if (executeSceneByMobileGw != null) {
                val executeStatus = executeScene(applicationContext, executeSceneByMobileGw, sceneId)
                if (executeStatus == ExecuteStatus.EXECUTE_PUSH_COMPLETE) {
                    return@withContext Result.success()
                }
                return@withContext Result.failure()
            } else {
                L.i("SceneAppWidget-SceneExecuteCoroutineWorker", "sceneId: $sceneId not in memory.")
                // The in-memory scene list may be empty here; reload it for the current relation.
                val currentRelationId = RelationUtil.getCurrentRelationId()
                val homeBeanResult = entryPoint.checkHomeBeanUseCase().invoke(currentRelationId)
                val homeBean = homeBeanResult.successOr(null)

                // first() takes only the first emission of the use case's flow and then stops
                // collecting.
                val loadNormalManualListUseCaseResult =
                    entryPoint.loadNormalManualListUseCase().invoke(currentRelationId).first()
                L.i(
                    "SceneAppWidget-SceneExecuteCoroutineWorker",
                    "recover manualList from usecase, scene list: ${loadNormalManualListUseCaseResult.getData()}"
                )
                // Replaces the shared in-memory list even when loading failed; successOr then
                // stores an empty list, so the second lookup finds nothing and the worker fails.
                WidgetDataManager.setManualScenes(loadNormalManualListUseCaseResult.successOr(listOf()))
                val refoundExecuteScene = WidgetDataManager.getManualScenes().find {
                    it.id == sceneId
                }
                if (refoundExecuteScene != null) {
                    L.i("SceneAppWidget-SceneExecuteCoroutineWorker", "refound executeScene: $refoundExecuteScene")
                    val executeStatus = executeScene(applicationContext, refoundExecuteScene, sceneId)
                    if (executeStatus == ExecuteStatus.EXECUTE_PUSH_COMPLETE) {
                        return@withContext Result.success()
                    }
                    return@withContext Result.failure()
                } else {
                    return@withContext Result.failure()
                }
            }
        }
    }

    /**
     * Both branches use the same notification id; from Android 12 the constructor that also takes
     * a foreground service type is used.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ForegroundInfo(110012, NotificationUtils.createNotification(context), 1)
        } else ForegroundInfo(110012, NotificationUtils.createNotification(context))
    }

    /**
     * If there is no AppWidgetManager, it returns EXECUTE_EXCEPTION before running anything. A
     * scene missing from the widget list skips the status changes but is still executed.
     */
    private suspend fun executeScene(applicationContext: Context, manual: NormalScene, sceneId: String): ExecuteStatus {
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext) ?: return ExecuteStatus.EXECUTE_EXCEPTION

        val componentName = ComponentName(applicationContext, SceneAppWidget::class.java)

        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
        val widgetScene = WidgetDataManager.getWidgetScenes().find { sceneItem ->
            sceneItem.id == sceneId
        }
        widgetScene?.apply {
            executeStatus = applicationContext.getString(BusinessR.string.H4)
        }
        // Makes the widget's collection view reload its data so the changed executeStatus is
        // shown.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.b)

        val executeResult = entryPoint.executeManualUseCase().invoke(manual)

        // Regulate the ui executing status to user
        delay(100)
        // EXECUTE_PUSH_COMPLETE sets one status string; any other value is logged and sets a
        // different one.
        when (val data = executeResult.getData()) {
            ExecuteStatus.EXECUTE_PUSH_COMPLETE -> {
                widgetScene?.apply {
                    executeStatus = applicationContext.getString(BusinessR.string.G4)
                }
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.b)
            }
            else -> {
                L.e("SceneAppWidget-SceneExecuteCoroutineWorker", "executeResult: ${executeResult.getData()}")
                widgetScene?.apply {
                    executeStatus = applicationContext.getString(BusinessR.string.F4)
                }
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.b)
            }
        }
        // Keeps the result status visible for 500 ms before it is replaced by the scene title, or
        // an empty string when the title is null.
        delay(500)
        widgetScene?.apply {
            executeStatus = this.title ?: ""
        }
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.b)
        // A non-success use case result maps to EXECUTE_EXCEPTION, which doWork reports as
        // failure.
        return executeResult.successOr(ExecuteStatus.EXECUTE_EXCEPTION)
    }

    companion object {
    }
}
