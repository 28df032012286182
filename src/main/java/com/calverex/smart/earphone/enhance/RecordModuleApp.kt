/*
 * Connects the recording module to the app's module system: a one-time preparation triggered by
 * the "ai_record_prepare" event, and routes that open the note mini app from notifications,
 * widgets and shared files. invokeEvent guards preparation with an atomic flag, which the login
 * callback clears on logout so the next event prepares again. Every matched route ends in
 * UrlRouter.open on the main thread, through either a main-looper Handler post or a coroutine
 * switched to Dispatchers.Main.
 */
package com.calverex.smart.earphone.enhance

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.zenlanex.smart.gzlminiapp.open.api.AbsMiniAppInterfaceService
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.earphone.enhance.api.AbsAudioImportService
import com.calverex.smart.earphone.enhance.api.AbsLauncherService
import com.calverex.smart.earphone.enhance.api.enums.RecordBusinessType
import com.calverex.smart.earphone.enhance.common.handler.SessionLifecycleRegistry
import com.calverex.smart.earphone.enhance.floatx.FloatNativeActivityLifeCycle
import com.calverex.smart.earphone.enhance.manager.cloudsync.RecordSyncManager
import com.calverex.smart.earphone.enhance.manager.cloudsync.SyncStateManager
import com.calverex.smart.earphone.enhance.note.auto.NoteFileConvertChecker
import com.calverex.smart.earphone.enhance.observer.AudioFocusObserver
import com.calverex.smart.floatx.imp.FxAppLifecycleProvider
import com.calverex.smart.thingmodule_annotation.ThingRouter

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ThingRouter
class RecordModuleApp : ModuleApp() {
    /**
     * Held for the object's life; compareAndSet in invokeEvent flips it from false to true, and
     * RecordModuleAppLoginEventCallback sets it back to false on logout.
     */
    private val hasInit = lazy {
        AtomicBoolean(false)
    }

    val loginEventCallback: RecordModuleAppLoginEventCallback by lazy { RecordModuleAppLoginEventCallback( this) }

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private val floatNativeLifecycle by lazy { FloatNativeActivityLifeCycle() }

    private val fxAppLifecycle by lazy { FxAppLifecycleProvider() }

    /**
     * 获取全局初始化标志
     */
    fun getInitFlag() = hasInit.value

    /**
     * 通知栏打开转写记录
     */
    fun openTranscribe(context: Context?, bundle: Bundle?) {
        // A null bundle does nothing, and a missing mini-app service returns without opening
        // anything.
        bundle?.let {
            var service = MicroServiceManager.getInstance()
                .findServiceByName(AbsMiniAppInterfaceService::class.java.name) as? AbsMiniAppInterfaceService ?: return
            val recordId = bundle.getString("recordId")
            val tab = bundle.getString("tab")
            val isOpened =
                service.isMiniAppOpened(null, null, RecordBusinessType.NOTE.getUniqueCode())
            // The same bundle, now tagged with its source and a millisecond timestamp in
            // specificId, is what openNoteDetail hands to the router.
            bundle.putString("from", "notification")
            bundle.putLong("specificId", System.currentTimeMillis())
            // When the mini-app service reports the note mini app as already open, the detail page
            // opens after 1000 ms. Otherwise it opens at once.
            val delay = if (isOpened) {
                1000L
            } else {
                0L
            }
            handler.postDelayed({ openNoteDetail(context = context, bundle = bundle) }, delay)
        }
    }

    /**
     * 初始化录音
     */
    fun recordPrepare() {
        SessionLifecycleRegistry.init()
        // 云同步
        SyncStateManager.init()
        // 开启云同步
        RecordSyncManager.start()
        // Unregistering first keeps each callback registered once when recordPrepare runs again
        // after a logout has cleared the init flag.
        MicroContext.getApplication().unregisterActivityLifecycleCallbacks(floatNativeLifecycle)
        MicroContext.getApplication().registerActivityLifecycleCallbacks(floatNativeLifecycle)
        MicroContext.getApplication().unregisterActivityLifecycleCallbacks(fxAppLifecycle)
        MicroContext.getApplication().registerActivityLifecycleCallbacks(fxAppLifecycle)
        AudioFocusObserver.register();
        // The idle handler returns checkNoteFileConvert's false, so the queue drops it after its
        // first run: pending files are checked once, when the main thread first goes idle.
        Looper.getMainLooper().queue.addIdleHandler {
            checkNoteFileConvert()
        }
        // Lookup and prepare run off the main thread, and the safe casts skip a service that is
        // missing or of another type.
        CoroutineScope(Dispatchers.Default).launch {
            (MicroServiceManager.getInstance()
                .findServiceByName(AbsLauncherService::class.java.name) as? AbsLauncherService)?.prepare()
            (MicroServiceManager.getInstance().findServiceByName(AbsAudioImportService::class.java.name) as? AbsAudioImportService)?.prepare()
        }
    }

    override fun route(
        context: Context?,
        target: String?,
        bundle: Bundle?,
        requestCode: Int
    ) {
        // Targets other than these three are ignored.
        when (target) {
            "RecordTranscribe" -> {
                openTranscribe(context, bundle)
            }

            "OpenRecordNote" -> {
                CoroutineScope(Dispatchers.Default).launch {
                    openRecordNoteRoute(context, bundle)
                }
            }

            "OpenNoteShareImportFileList" -> {
                CoroutineScope(Dispatchers.Default).launch {
                    openNoteShareImportFileListRoute(context)
                }
            }
        }
    }

    override fun invokeEvent(eventName: String?, bundle: Bundle?) {
        if (TextUtils.equals(
                eventName,
                "ai_record_prepare"
            )
        ) {
            // Only the call that moves the flag from false to true prepares, so repeated events do
            // nothing until a logout resets it. Unlike the safe casts elsewhere, the cast below
            // throws if the login service is not found.
            if (hasInit.value.compareAndSet(false, true)) {
                recordPrepare()
                (MicroServiceManager.getInstance().findServiceByName(AbsLoginEventService::class.java.name) as AbsLoginEventService).registerLoginEventCallback(
                    loginEventCallback
                );
            }
        }
    }

    /**
     * Returns false so that the idle handler added in recordPrepare is removed after one call.
     */
    private fun checkNoteFileConvert(): Boolean {
        NoteFileConvertChecker().retransferPendingFiles()
        return false
    }

    /**
     * The recorder's widgets and shortcuts open the note mini app; with a recordId, on that
     * record's detail page.
     */
    private suspend fun openRecordNoteRoute(context: Context?, bundle: Bundle?) = withContext(Dispatchers.Main) {
        // A null bundle or an absent or empty recordId opens the note mini app's start page with
        // the bundle; otherwise the detail page opens.
        if (bundle?.getString("recordId").isNullOrEmpty()) {
            UrlRouter.open(context, "${UrlRouter.getScheme()}://miniApp?uniqueCode=${RecordBusinessType.NOTE.getUniqueCode()}", bundle)
        } else {
            openNoteDetail(context, bundle)
        }
    }

    /** Files shared into the app are listed on the note mini app's import page. */
    private suspend fun openNoteShareImportFileListRoute(context: Context?) = withContext(Dispatchers.Main) {
        UrlRouter.open(context, "${UrlRouter.getScheme()}://miniApp?uniqueCode=${RecordBusinessType.NOTE.getUniqueCode()}&miniPagePath=pages/import/index")
    }

    companion object {
        /**
         * Builds the detail-page URL of the note mini app from the router scheme and opens it with
         * the caller's bundle as extras.
         */
        private fun openNoteDetail(context: Context?, bundle: Bundle?) {
            UrlRouter.open(context, "${UrlRouter.getScheme()}://miniApp?uniqueCode=${RecordBusinessType.NOTE.getUniqueCode()}&miniPagePath=pages/detail/index", bundle)
        }
    }
}
