/*
 * Links a mini app to the API layer. Container lifecycle callbacks, permission and activity
 * results, and bus events are all forwarded to an ApiManager through the invoker's thread. Each
 * forward runs inline when the caller is already on the invoker thread, and otherwise is posted to
 * the invoker's handler. It is skipped once the invoker reports released, and anything the manager
 * throws is swallowed. Event registration observes a live-bus channel named after the mini-app
 * context's id. Each non-null event is logged, recorded for experience collection, then passed to
 * the subclass's dispatchApiEvent.
 */
package com.zenlanex.smart.gzlminiapp.core.channel

import android.content.Intent
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import com.alibaba.fastjson.JSON
import com.zenlanex.smart.gzlminiapp.core.api.IApiChannel
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.experience.GZLExperienceManager
import com.zenlanex.smart.gzlminiapp.core.experience.UniversalMethodType
import com.zenlanex.smart.gzlminiapp.core.thread.ThreadPoolManager
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.android.universal.apimanager.ApiManager
import com.calverex.android.universal.apimanager2.ApiInvoker
import com.calverex.android.universal.base.TUNIContext
import com.calverex.android.universal.base.TUNIEvent
import com.calverex.android.universal.base.TUNIEventBus

/**
 * MiniApp与Api的通道
 */
abstract class BaseMiniAppApiChannel(
    protected val miniApp: MiniApp,
    protected val miniappContext: MiniAppContext,
) : IApiChannel<ApiParamSpec, ApiResultSpec>, Loggable {
    // Only read and written inside tasks run by ThreadPoolManager
    private var registered = false

    /**
     * Every apiManager call and event dispatch below is routed by comparing the current thread to
     * this invoker's thread, and is gated on its release state.
     */
    protected abstract val apiInvoker: ApiInvoker<*>
    protected abstract val apiManager: ApiManager<*, *, *>
    /**
     * Resolved once from the mini-app context, so the channel name that is observed is also the
     * one later removed.
     */
    private val eventChannelNameLazy: Lazy<String> = lazy {
        TUNIEventBus.getContextId(miniappContext)
    }

    private val eventChannelName: String
        get() = eventChannelNameLazy.value

    override fun onContainerPause(context: TUNIContext) {
        val invoker = apiInvoker
        // Run directly on the invoker thread, otherwise post to it; skipped once the invoker is released
        if (Thread.currentThread() === invoker.getInvokeThread()) {
            // The same release check is repeated inside the posted task, because the invoker can
            // be released between posting and running.
            if (!invoker.isReleased()) {
                try {
                    // Any Throwable from the manager is dropped, so a failing API cannot propagate
                    // into the container's lifecycle callback.
                    apiManager.onPause(context)
                } catch (e: Throwable) {
                }
            }
        } else {
            invoker.getHandler().post {
                if (!invoker.isReleased()) {
                    try {
                        apiManager.onPause(context)
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Uses the same thread routing as onContainerPause; in the posted branch the permission arrays
     * are captured by reference until the task runs.
     */
    override fun onRequestPermissionsResult(
        context: TUNIContext,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        val invoker = apiInvoker
        if (Thread.currentThread() === invoker.getInvokeThread()) {
            if (!invoker.isReleased()) {
                try {
                    apiManager.onRequestPermissionsResult(context, requestCode, permissions, grantResults)
                } catch (e: Throwable) {
                }
            }
        } else {
            invoker.getHandler().post {
                if (!invoker.isReleased()) {
                    try {
                        apiManager.onRequestPermissionsResult(context, requestCode, permissions, grantResults)
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Uses the same routing; a null data Intent is passed to the manager unchanged.
     */
    override fun onActivityResult(
        context: TUNIContext,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        val invoker = apiInvoker
        if (Thread.currentThread() === invoker.getInvokeThread()) {
            if (!invoker.isReleased()) {
                try {
                    apiManager.onActivityResult(context, requestCode, resultCode, data)
                } catch (e: Throwable) {
                }
            }
        } else {
            invoker.getHandler().post {
                if (!invoker.isReleased()) {
                    try {
                        apiManager.onActivityResult(context, requestCode, resultCode, data)
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Uses the same routing and release check, forwarding to the manager's onResume.
     */
    override fun onContainerResume(context: TUNIContext) {
        val invoker = apiInvoker
        if (Thread.currentThread() === invoker.getInvokeThread()) {
            if (!invoker.isReleased()) {
                try {
                    apiManager.onResume(context)
                } catch (e: Throwable) {
                }
            }
        } else {
            invoker.getHandler().post {
                if (!invoker.isReleased()) {
                    try {
                        apiManager.onResume(context)
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Notifies the manager only and leaves the invoker unreleased, unlike destroy below.
     */
    override fun onContainerDestroy(context: TUNIContext) {
        val invoker = apiInvoker
        if (Thread.currentThread() === invoker.getInvokeThread()) {
            if (!invoker.isReleased()) {
                try {
                    apiManager.onDestroy(context)
                } catch (e: Throwable) {
                }
            }
        } else {
            invoker.getHandler().post {
                if (!invoker.isReleased()) {
                    try {
                        apiManager.onDestroy(context)
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Ends the channel's API side, first notifying the manager and then releasing the invoker.
     */
    override fun destroy(context: TUNIContext) {
        val invoker = apiInvoker
        if (Thread.currentThread() === invoker.getInvokeThread()) {
            if (!invoker.isReleased()) {
                try {
                    apiManager.onDestroy(context)
                    // Because both calls share one try block, release runs only if onDestroy
                    // returns normally.
                    apiInvoker.release()
                } catch (e: Throwable) {
                }
            }
        } else {
            invoker.getHandler().post {
                if (!invoker.isReleased()) {
                    try {
                        apiManager.onDestroy(context)
                        // In the posted branch, release also runs on the invoker's handler, after
                        // the pending tasks posted before it.
                        apiInvoker.release()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    @AnyThread
    override fun unregisterEvents() {
        // The registered flag is only toggled inside pool tasks, so a repeated call finds it false
        // and does nothing; a later registerEventChannel subscribes again.
        ThreadPoolManager.execute {
            if (registered) {
                registered = false
                ThingLiveBus.remove(eventChannelName)
            }
        }
    }

    @AnyThread
    override fun registerEventChannel() {
        // The flag is set before observing, so a second queued register call skips subscribing
        // twice.
        ThreadPoolManager.execute {
            if (!registered) {
                registered = true
                ThingLiveBus.with(eventChannelName, TUNIEvent::class.java)
                    .observeForever { event ->
                        if (event != null) {
                            val invoker = apiInvoker
                            if (Thread.currentThread() === invoker.getInvokeThread()) {
                                if (!invoker.isReleased()) {
                                    try {
                                        handleEvent(event, eventChannelName)
                                    } catch (e: Throwable) {
                                    }
                                }
                            } else {
                                invoker.getHandler().post {
                                    if (!invoker.isReleased()) {
                                        try {
                                            handleEvent(event, eventChannelName)
                                        } catch (e: Throwable) {
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    @WorkerThread
    private fun handleEvent(event: TUNIEvent<*>, channelName: String) {
        // The whole event is serialized to JSON only when debug logging is enabled.
        if (isEnabled(LogType.D)) {
            logD("Handle api event -> ${JSON.toJSONString(event)}")
        }
        // Records the event name as an EVENT-type universal method for this mini app's id, version
        // and version type, before it is dispatched.
        GZLExperienceManager.getExperienceCollect(
            miniApp.miniAppId, miniApp.miniAppVersion, miniApp.versionType,
        ).collectUniversalMethod(
            UniversalMethodType.EVENT, event.eventName,
        )
        // The channel name is passed along so subclasses can tell which context the event arrived
        // on.
        dispatchApiEvent(event, channelName)
    }

    @WorkerThread
    protected abstract fun dispatchApiEvent(event: TUNIEvent<*>, channelName: String)
}
