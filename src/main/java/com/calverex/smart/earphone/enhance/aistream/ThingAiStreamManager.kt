/*
 * Shares one AI stream SDK instance among several audio tags and lends out pooled SDK sessions to
 * tasks, one pool per recordId. startSessionAndEventForTask connects the device through
 * ensureDeviceReady, gets a session through acquireSession, and starts an event on it. From then
 * on, the shared listener routes incoming text, audio, events and session states by session id to
 * the task's OperationContext. When an event of type 2 arrives, the session goes back to its
 * recordId pool, or is closed if gracefulDestroy marked it. Pool changes for each
 * EarbudStreamContext happen under that context's mutex, and background closes and releases are
 * launched on the single-thread scope.
 */
package com.calverex.smart.earphone.enhance.aistream

import android.util.Log
import com.calverex.sdk.aistream.AgentTokenResponseCallback
import com.calverex.sdk.aistream.EventStartCallback
import com.calverex.sdk.aistream.StreamResultCallback
import com.calverex.sdk.aistream.ThingAiStream
import com.calverex.sdk.aistream.ThingAiStreamListener
import com.calverex.sdk.aistream.ThingConnectWithAppCallback
import com.calverex.sdk.aistream.ThingConnectWithDeviceCallback
import com.calverex.sdk.aistream.ThingCreateSessionCallback
import com.calverex.sdk.aistream.bean.ThingAgentTokenInfo
import com.calverex.sdk.aistream.business.AgentTokenRequestParams
import com.calverex.sdk.aistream.helper.EventStartOptions
import com.calverex.smart.android.aistream.data.StreamAudio
import com.calverex.smart.android.aistream.data.StreamEvent
import com.calverex.smart.android.aistream.data.StreamFile
import com.calverex.smart.android.aistream.data.StreamImage
import com.calverex.smart.android.aistream.data.StreamText
import com.calverex.smart.android.aistream.data.StreamVideo
import com.calverex.smart.android.aistream.data.UserDataAttribute
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.relation.api.AbsRelationService
import com.calverex.smart.earphone.enhance.asr.bean.ManagerContext
import com.calverex.smart.earphone.enhance.utils.Logger
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock

object ThingAiStreamManager {

    private const val TAG = "earphone_enhance_ThingAiStreamManager"
    /**
     * Upper limit per EarbudStreamContext, counting both in-use entries and idle pooled entries;
     * acquireSession evicts one session when the total reaches this value.
     */
    private const val STREAM_MAX_SESSION_NUM = 19

    /**
     * One SDK instance serves every tag. initAiStream creates it lazily and destroyAiStream sets
     * it back to null. Every call on it uses ?., so those calls are skipped while it is null.
     */
    private var aiStream: ThingAiStream? = null
    internal var tokenCallback: TokenCallback? = null
    private var stateCallback: AiStreamStateCallback? = null
    /**
     * Last connect error code seen by onConnectStateChanged. It is written at the end of that
     * callback, so the check inside the callback sees the code from the previous call.
     * destroyAiStream resets it to 0.
     */
    var connectErrorCode: Int = 0

    /**
     * Only decides whether the first-time setup message is logged; destroy sets it back to false.
     */
    private val listenerRegistered = AtomicBoolean(false)
    /**
     * One context per audio tag. ensureDeviceReady replaces a context when its deviceId changes.
     */
    private val contextsByTag = ConcurrentHashMap<Int, EarbudStreamContext>()
    /**
     * SDK session id to audio tag, so that closeSessionInternal and releaseSession can find the
     * owning context from a session id alone. Entries are added when a session is created, kept
     * while it is reused, and removed on close or eviction.
     */
    private val sessionTagMap = ConcurrentHashMap<String, Int>()

    private val sessionValues = ConcurrentHashMap<String, String>()

    /**
     * Holds a session id only while a task's operation runs on it. The listener routes data only
     * to sessions found here. Entries are removed on the END event, on a failed event start, and
     * on close.
     */
    internal val operationContexts = ConcurrentHashMap<String, OperationContext>()

    /**
     * Session ids that gracefulDestroy found busy. The END event handler removes the id and closes
     * the session instead of returning it to its pool.
     */
    private val pendingCloseSessions: MutableSet<String> = Collections.newSetFromMap(
        ConcurrentHashMap()
    )

    /**
     * All launched work runs on one named thread, so jobs never run in parallel, though they may
     * interleave at suspension points.
     */
    internal val scope = CoroutineScope(Executors.newSingleThreadExecutor { r ->
        Thread(r, "ThingAiStreamManager")
    }.asCoroutineDispatcher())

    /**
     * Agent token per recordId. Each new session for the same record reuses it without another
     * request. Entries are only dropped by destroy.
     */
    internal val tokenCache = ConcurrentHashMap<String, ThingAgentTokenInfo>()

    /**
     * Looked up once, when the object is first initialized; the cast allows null.
     */
    private val relationService =
        MicroContext.findServiceByName(AbsRelationService::class.java.name) as AbsRelationService?

    private val managerMultiplexingListener = object : ThingAiStreamListener {
        // A text frame may list several session ids. Each id that has a live operation gets the
        // frame, and the rest are dropped without notice.
        override fun onTextReceived(data: StreamText) {
            Logger.info(TAG, "[MultiplexListener] onTextReceived. Has sessionIdList: ${!data.sessionIdList.isNullOrEmpty()}")
            data.sessionIdList?.forEach { sessionId ->
                operationContexts[sessionId]?.listener?.onTextReceived(data)
            }
        }

        // Same routing as text, for every session id on the audio frame.
        override fun onAudioReceived(data: StreamAudio) {
            data.sessionIdList?.forEach { sessionId ->
                operationContexts[sessionId]?.listener?.onAudioReceived(data)
            }
        }

        // Events carry one session id. Blank ids and ids without a live operation are dropped
        // before any pool bookkeeping.
        override fun onEventReceived(event: StreamEvent) {
            val clientSessionId = event.sessionId
            if (clientSessionId.isNullOrBlank()) return

            val operationContext = operationContexts[clientSessionId]
            if (operationContext == null) {
                Logger.warn(TAG, "No active op for clientSessionId: '$clientSessionId' in onEventReceived.")
                return
            }

            // Type 2 is handled as the operation's END. The operation is removed first, so later
            // frames for this session no longer reach the task. The session is then either closed,
            // if gracefulDestroy marked it, or pooled again under its recordId.
            if (event.eventType == 2) {
                operationContexts.remove(operationContext.clientSessionId)

                if (pendingCloseSessions.remove(operationContext.clientSessionId)) {
                    Logger.debug(TAG, "[Graceful Destroy] END event received for pending session '${operationContext.clientSessionId}'. Closing it now.")

                    // byError false: the task gets no forced-closure notice, and the operation is
                    // already removed in any case.
                    scope.launch { closeSessionInternal(operationContext.clientSessionId, false, null) }

                } else {
                    Logger.info(TAG, "END event for session '${operationContext.clientSessionId}'. Releasing session to pool for recordId: ${operationContext.recordId}")

                    scope.launch {
                        releaseSession(operationContext.clientSessionId, operationContext.eventId, operationContext.recordId)
                    }
                }
            }

            // Every event type is forwarded, including the END event. The captured context keeps
            // the listener reachable after removal, and the launched close or release may not have
            // run yet.
            operationContext.listener.onEventReceived(event)
        }

        // Every connect state change goes to stateCallback whatever the connectionId. The close
        // loop below depends only on manager-wide values.
        override fun onConnectStateChanged(connectionId: String, state: Int, errorCode: Int) {
            Logger.debug(TAG, "[MultiplexListener] onConnectStateChanged: connectionId=$connectionId, state=$state, code=$errorCode")
            stateCallback?.onConnectStateChanged(state, errorCode)
            contextsByTag.values.forEach { context ->
                if (aiStream?.isConnected() == true && connectErrorCode == 31001) {
                    scope.launch {
                        invalidateAndCloseSessionsForContext(context, errorCode)
                    }
                }
            }

            connectErrorCode = errorCode
        }

        // The task first gets the real state. For states 1, 2 and 3 the session is then closed
        // with byError true, so a task whose operation is still live also gets a second, synthetic
        // state 2 with code 10001 from closeSessionInternal.
        override fun onSessionStateChanged(clientSessionId: String, state: Int, errorCode: Int) {
            Logger.debug(TAG, "[MultiplexListener] onSessionStateChanged: sessionId=$clientSessionId, state=$state, code=$errorCode")
            stateCallback?.onSessionStateChanged(state, errorCode)
            operationContexts[clientSessionId]?.listener?.onSessionStateChanged(clientSessionId, state, errorCode)
            if (state == 1 || state == 2 || state == 3) {
                Logger.warn(TAG, "Session $clientSessionId state became $state. Removing permanently.")
                scope.launch { closeSessionInternal(clientSessionId, true, null) }
            }
        }

        // Image, file and video frames are only logged, never routed to tasks.
        override fun onImageReceived(data: StreamImage) { Logger.info(TAG, "[MultiplexListener] onImageReceived: $data") }
        override fun onFileReceived(data: StreamFile) { Logger.info(TAG, "[MultiplexListener] onFileReceived: $data") }
        override fun onVideoReceived(data: StreamVideo) { Logger.info(TAG, "[MultiplexListener] onVideoReceived: $data") }
    }

    /**
     * Creates the SDK instance only when none exists, so repeated calls keep the same instance.
     */
    fun initAiStream(context: EarbudStreamContext) {
        if (aiStream == null) {
            Logger.debug(TAG, "initAiStream")
            aiStream = ThingAiStream.newInstance() as ThingAiStream
        }
    }

    /**
     * Returns true at once when the stream is already connected for the context's device;
     * otherwise it suspends on a connect. A connect error reaches the caller as a RuntimeException
     * thrown from here, not as false, because connectWithDeviceSuspend resumes with an exception.
     */
    suspend fun ensureDeviceReady(deviceId: String, audioTag: Int): Boolean {
        if (!listenerRegistered.getAndSet(true)) {
            Logger.error(TAG, "Global multiplexing listener has been set up for the first time.")
        }

        // The first call for a tag creates its context. A stored context may still carry an older
        // deviceId, which the check below handles.
        val context = contextsByTag.getOrPut(audioTag) { EarbudStreamContext(deviceId, audioTag) }
        initAiStream(context)

        // Set on every call; it is always the same listener object.
        aiStream?.setStreamListener(managerMultiplexingListener)

        // The old context's sessions are closed before a fresh context is stored. The
        // recursive call then sees a matching deviceId, so it recurses only once.
        if (context.deviceId != deviceId) {
            Logger.warn(TAG, "Device ID for tag $audioTag has changed from ${context.deviceId} to $deviceId. Re-initializing context.")
            invalidateAndCloseSessionsForContext(context, 0)
            contextsByTag[audioTag] = EarbudStreamContext(deviceId, audioTag)
            return ensureDeviceReady(deviceId, audioTag)
        }

        L.i(TAG, "Device $deviceId is ready for tag $audioTag")

        // Connection type 1 is checked for any device. Type 2 is also accepted, but only for the
        // "PHONE" device id.
        if (aiStream?.isConnected(1, context.deviceId) == true) {
            return true
        }

        if (context.deviceId == "PHONE" && aiStream?.isConnected(2, context.deviceId) == true) {
            return true
        }

        return connectWithDeviceSuspend(context)
    }

    /**
     * Returns (null, null) when recordId is missing, the device is not ready, or no session can be
     * acquired. Returns (sessionId, null) when the event start fails, and (sessionId, eventId) on
     * success. Each failure is also sent to externalEventCallback.onError before returning. Device
     * connect and token errors are thrown, not reported.
     */
    suspend fun startSessionAndEventForTask(
        managerContext: ManagerContext,
        deviceId: String,
        audioTag: Int,
        taskListener: ThingAiStreamListener,
        bizTag: Long,
        userDataAttributes: List<UserDataAttribute>?,
        reuseDataChannel: Boolean,
        enableAsr: Boolean,
        enableTts: Boolean,
        enableVad: Boolean,
        enableInterrupt: Boolean,
        enableLlm: Boolean,
        externalEventCallback: EventStartCallback
    ): Pair<String?, String?> {
        // Required because the session pools and the token cache are keyed by recordId.
        val recordId = managerContext.ext["recordId"]?.toString()
        if (recordId.isNullOrEmpty()) {
            externalEventCallback.onError(-1, "recordId is missing")
            return null to null
        }

        val isReady = ensureDeviceReady(deviceId, audioTag)
        if (!isReady) {
            externalEventCallback.onError(-1, "Device $deviceId not ready")
            return null to null
        }

        val acquiredEntry = acquireSession(
            managerContext = managerContext,
            audioTag = audioTag,
            deviceId = deviceId,
            bizTag = bizTag,
            userDataAttributes = userDataAttributes,
            reuseDataChannel = reuseDataChannel
        )
        if (acquiredEntry == null) {
            externalEventCallback.onError(-1, "Failed to acquire session from pool.")
            return null to null
        }
        val clientSessionId = acquiredEntry.sessionId

        // Registered before the event starts, so events arriving during the start already reach
        // the task. eventId stays null until onClientEventId fills it in.
        val operationContext = OperationContext(recordId, deviceId, audioTag, clientSessionId, null, taskListener, externalEventCallback)
        operationContexts[clientSessionId] = operationContext

        // The manager's requestId is passed as the event id. The id used afterwards is the one the
        // SDK returns in onClientEventId.
        val startOptions = EventStartOptions.Builder(clientSessionId)
            .setEventId(managerContext.requestId)
            .build()

        val clientEventId = suspendCancellableCoroutine<String?> { continuation ->
            aiStream?.sendEventStart(startOptions, object : EventStartCallback {
                override fun onClientEventId(eid: String?) {
                    // Ignores callbacks after the coroutine was cancelled or already resumed.
                    if (!continuation.isActive) return

                    if (eid != null) {
                        Logger.info(TAG, "Event started for session $clientSessionId. Generated clientEventId: $eid")
                        // sendAudioData, sendEventEnd and sendEventPayloadsEnd check this stored
                        // eventId, so audio is rejected until this line has run.
                        operationContexts[clientSessionId]?.eventId = eid
                        externalEventCallback.onClientEventId(eid)
                        continuation.resume(eid)
                    } else {
                        val errMsg = "sendEventStart returned null clientEventId"
                        Logger.error(TAG, "$errMsg for session $clientSessionId")
                        externalEventCallback.onError(-1, errMsg)
                        continuation.resume(null)
                    }
                }
                override fun onError(code: Int, message: String?) {
                    if (continuation.isActive) {
                        externalEventCallback.onError(code, message)
                        continuation.resume(null)
                    }
                }
            })
        }

        // On a failed start the operation is removed before the close. closeSessionInternal
        // therefore finds no operation and sends no synthetic state, and the session is closed
        // rather than pooled.
        if (clientEventId == null) {
            Logger.error(TAG, "clientEventId is NULL, Failed to start event for session $clientSessionId")
            operationContexts.remove(clientSessionId)
            scope.launch { closeSessionInternal(clientSessionId, true, null) }
            return clientSessionId to null
        }

        return clientSessionId to clientEventId
    }

    /**
     * Turns the callback into a suspend result: the session id, or null on SDK error or a null id.
     * It never throws from the callback.
     */
    private suspend fun createSdkSessionInternal(
        bizTag: Long,
        tokenInfo: ThingAgentTokenInfo,
        userDataAttributes: List<UserDataAttribute>?,
        reuseDataChannel: Boolean,
    ): String? {
        return suspendCancellableCoroutine<String?> { cont ->
            Logger.debug(TAG, "start Creating SDK session with bizTag: $bizTag")
            aiStream?.createSession(bizTag, tokenInfo, userDataAttributes, reuseDataChannel, object : ThingCreateSessionCallback {
                override fun onSuccess(sessionId: String?) {
                    if (sessionId != null && cont.isActive) {
                        Logger.info(TAG, "SDK session created: $sessionId for BizTag: $bizTag")
                        cont.resume(sessionId)
                    } else if (cont.isActive) {
                        Logger.error(TAG, "SDK session create returned null for BizTag: $bizTag")
                        cont.resume(null)
                    }
                }

                override fun onError(code: Int, message: String?) {
                    if (cont.isActive) {
                        Logger.error(TAG, "SDK session create failed for BizTag: $bizTag, code=$code, message=$message")
                        cont.resume(null)
                    }
                }
            })
        }
    }

    /**
     * Returns an entry already marked in use and listed in sessionsInUse, either taken from the
     * recordId's idle pool or newly created. It returns null when the tag has no context, recordId
     * is missing, the pool is full and nothing can be evicted, the token is null, or creation
     * fails.
     */
    private suspend fun acquireSession(
        managerContext: ManagerContext,
        audioTag: Int,
        deviceId: String,
        bizTag: Long,
        userDataAttributes: List<UserDataAttribute>?,
        reuseDataChannel: Boolean
    ): SessionPoolEntry? {
        val earbudContext = contextsByTag[audioTag]
        if (earbudContext == null) {
            return null
        }
        val recordId = managerContext.ext["recordId"]?.toString()
        if (recordId.isNullOrEmpty()) {
            Logger.error(TAG, "acquireSession failed: recordId is missing.")
            return null
        }
        // Computed outside the lock and used only for the log line below.
        val currentPoolSize = earbudContext.sessionsInUse.size + earbudContext.sessionPoolByRecordId.values.sumOf { it.size }
        Logger.debug(TAG, "[Pool] session pool query ($currentPoolSize/$STREAM_MAX_SESSION_NUM).")

        earbudContext.mutex.withLock {
            // Pools are FIFO because releaseSession appends with addLast, so removeFirst takes the
            // longest-idle session of this record. A reused entry keeps its token and its
            // sessionTagMap entry.
            val pool = earbudContext.sessionPoolByRecordId[recordId]
            if (!pool.isNullOrEmpty()) {
                val entry = pool.removeFirst()
                entry.inUse = true
                entry.lastUsedTime = System.currentTimeMillis()
                earbudContext.sessionsInUse[entry.sessionId] = entry
                Logger.info(TAG, "[Pool] Reusing session ${entry.sessionId} for recordId: $recordId")
                return entry
            } else {
                Logger.info(TAG,
                    "[Pool] sessionsInUse size: ${earbudContext.sessionsInUse.size}, " +
                            "sessionPoolByRecordId size: ${earbudContext.sessionPoolByRecordId.size}"
                )

                // Example: 12 in use plus 7 idle gives 19, which is at least 19, so one session is
                // evicted before a new one is created.
                val totalSessions = earbudContext.sessionsInUse.size + earbudContext.sessionPoolByRecordId.values.sumOf { it.size }
                if (totalSessions >= STREAM_MAX_SESSION_NUM) {
                    Logger.warn(TAG, "[Pool] Total session pool is full ($totalSessions/$STREAM_MAX_SESSION_NUM). Attempting to evict oldest idle session.")
                    // An in-use eviction only launches the close, and that close waits for this
                    // mutex. Example: with 19 in use and none idle, the new session is created
                    // first, so the count is briefly 20.
                    val evicted = evictOldestIdleSession(earbudContext)
                    if (!evicted) {
                        Logger.error(TAG, "[Pool] Eviction failed. Cannot create new session.")
                        return null
                    }
                }

                Logger.info(TAG, "[Pool] No idle session for recordId '$recordId', creating new.")

                // A token error is thrown from inside withLock; the mutex is still released as the
                // exception leaves.
                val agentTokenInfo = requestAgentTokenForOperation(managerContext) ?: return null
                val newSessionId = createSdkSessionInternal(bizTag, agentTokenInfo, userDataAttributes, reuseDataChannel)
                if (newSessionId != null) {
                    val newEntry = SessionPoolEntry(
                        sessionId = newSessionId,
                        recordId = recordId,
                        agentTokenInfo = agentTokenInfo,
                        deviceId = deviceId,
                        inUse = true
                    )
                    // A new entry goes straight into sessionsInUse. It joins its recordId pool
                    // only when releaseSession puts it back.
                    earbudContext.sessionsInUse[newSessionId] = newEntry
                    // Without this mapping, closeSessionInternal and releaseSession could not find
                    // the context for this session.
                    sessionTagMap[newSessionId] = audioTag
                    Logger.info(TAG, "[Pool] New session created for recordId: $recordId ---> sessionId: $newSessionId")
                    return newEntry
                } else {
                    Logger.error(TAG, "Failed to create new SDK session.")
                    return null
                }
            }
        }
    }

    /**
     * Runs with the context's mutex already held by acquireSession. The in-use close is launched
     * rather than awaited because closeSessionInternal takes the same non-reentrant mutex, so it
     * waits until the caller releases it.
     */
    private suspend fun evictOldestIdleSession(earbudContext: EarbudStreamContext): Boolean {
        L.i(TAG, "[Pool Eviction] Evicting the oldest idle session")

        // Each pool is ordered by lastUsedTime, because releaseSession stamps the time and appends
        // at the tail. Comparing only each pool's first entry therefore finds the oldest idle
        // session overall.
        val oldestIdle = earbudContext.sessionPoolByRecordId.values
            .mapNotNull { pool -> pool.firstOrNull()?.let { it to pool } }
            .minByOrNull { (entry, _) -> entry.lastUsedTime }

        if (oldestIdle != null) {
            val (entry, pool) = oldestIdle
            Logger.warn(TAG, "[Pool Eviction] Evicting oldest IDLE session ${entry.sessionId}")
            // Removed from its pool before it is closed, so the idle count drops right
            // away.
            pool.remove(entry)
            // With the mapping gone, any later closeSessionInternal for this id finds no context
            // and only reports success.
            sessionTagMap.remove(entry.sessionId)
            // The close result is only logged; eviction counts as done without waiting for it.
            aiStream?.closeSession(entry.sessionId, object : StreamResultCallback {
                override fun onSuccess() {
                    Logger.info(TAG, "Closed SDK session ${entry.sessionId} successfully.")
                }

                override fun onError(code: Int, message: String?) {
                    Logger.error(TAG, "Close SDK session ${entry.sessionId} failed: code $code, message $message")
                }
            })
            return true
        }

        L.e(TAG, "[Pool Eviction] No idle sessions found. Skipping eviction. try Forced expulsion")
        // 逐出最老的使用重的
        val oldestInUse = earbudContext.sessionsInUse.values
            .minByOrNull { it.lastUsedTime }

        // The oldest in-use entry is picked by lastUsedTime. Its close runs with byError true, so
        // a task still using it gets the synthetic closure state.
        if (oldestInUse != null) {
            Logger.warn(TAG, "[Pool Eviction] No idle sessions. Evicting oldest IN-USE session ${oldestInUse.sessionId}")
            scope.launch { closeSessionInternal(oldestInUse.sessionId, true, null) }
            return true
        }

        Logger.error(TAG, "[Pool Eviction] Pool is full, but no idle OR in-use session found to evict! This indicates a state inconsistency.")
        return false
    }

    /**
     * Sends the end only when the session has a live operation whose stored eventId equals the
     * given one; otherwise it calls onError(-1) synchronously. The session is not pooled here;
     * that happens when the listener receives the type-2 event.
     */
    fun sendEventEnd(clientSessionId: String?, eventId: String?, callback: StreamResultCallback) {
        val operationContext = clientSessionId?.let { operationContexts[it] }
        if (!clientSessionId.isNullOrEmpty() &&
            !eventId.isNullOrBlank() &&
            operationContext?.eventId == eventId
        ) {
            aiStream?.sendEventEnd(eventId, clientSessionId, null, object : StreamResultCallback {
                override fun onSuccess() {
                    Logger.info(TAG, "End event success for eventId: $eventId, session: $clientSessionId")
                    callback.onSuccess()
                }
                override fun onError(code: Int, message: String?) {
                    Logger.error(TAG, "End event error for eventId: $eventId, session: $clientSessionId, code: $code, message: $message")
                    callback.onError(code, message)
                }
            })
        } else {
            Logger.error(TAG, "sendEventEnd: Invalid parameters or state. SID: $clientSessionId, EID: $eventId")
            callback.onError(-1, "Invalid parameters or state for sendEventEnd")
        }
    }

    /**
     * Uses the same session and event checks as sendEventEnd, and marks the end of the "audio"
     * payload only.
     */
    fun sendEventPayloadsEnd(clientSessionId: String?, eventId: String?, callback: StreamResultCallback) {
        val operationContext = clientSessionId?.let { operationContexts[it] }
        if (!clientSessionId.isNullOrEmpty() &&
            !eventId.isNullOrBlank() &&
            operationContext?.eventId == eventId
        ) {
            aiStream?.sendEventPayloadsEnd(eventId, clientSessionId, "audio", null, callback)
        } else {
            callback.onError(-1, "Invalid session/event state")
        }
    }

    fun setAiStreamStateCallback(callback: AiStreamStateCallback) {
        stateCallback = callback
    }

    fun setTokenCallback(callback: TokenCallback?) {
        tokenCallback = callback
    }

    /**
     * Current home id from the relation service, as text.
     */
    private fun getOwnerId() = relationService?.getCurrentHomeId().toString()

    /**
     * Builds the token request's ext map. Example: needTranslate "true", ttsDisable false,
     * deviceId "PHONE", originalLanguage "en", targetLanguage "zh", autoRecognize true. The result
     * is source=app, workflow=asr-llm-tts, lang="en,zh", ttsLang="en,zh", streamVersion=2.0, plus
     * key.
     */
    private fun buildExtParams(managerContext: ManagerContext): Map<String, String> {
        // Only a case-insensitive "true" enables translation; a missing value parses to false.
        val needTranslate = java.lang.Boolean.parseBoolean(managerContext.ext["needTranslate"]?.toString())
        val workflow = if (needTranslate) {
            if (managerContext.ttsDisable) "asr-llm" else "asr-llm-tts"
        } else {
            "asr"
        }
        Logger.debug(TAG, "needTranslate: $needTranslate, ttsDisable: ${managerContext.ttsDisable}, workflow: $workflow")
        return buildMap {
            put("source", if (managerContext.deviceId == "PHONE") "app" else "device")
            if (managerContext.deviceId != "PHONE") {
                put("devId", managerContext.deviceId)
            }
            put("workflow", workflow)
            // Reached only through acquireSession, which has already checked that recordId is
            // present and non-empty.
            managerContext.ext["recordId"].toString().takeIf { it.isNotEmpty() }?.let { put("key", it) }
            val targetLanguage = managerContext.targetLanguage.takeIf { it.isNotEmpty() }
            // May be overwritten below, because put replaces the value for an existing key.
            targetLanguage?.let { put("ttsLang", it) }
            val originalLanguage = managerContext.originalLanguage.takeIf { it.isNotEmpty() }
            // With auto recognition both languages are sent as "original,target"
            if (managerContext.autoRecognize) {
                originalLanguage?.let {
                    put("lang", if (targetLanguage != null) "$it,$targetLanguage" else it)
                }
                targetLanguage?.let {
                    put("ttsLang", if (originalLanguage != null) "$originalLanguage,$it" else it)
                }
            } else {
                originalLanguage?.let { put("lang", it) }
                targetLanguage?.let { put("ttsLang", it) }
            }
            put("streamVersion", "2.0")
        }
    }

    /**
     * The API name and version are fixed; only the owner, solution code and ext params vary.
     */
    private fun buildAgentTokenParams(ownerId: String, aiSolutionCode: String, extParams: Map<String, String>): AgentTokenRequestParams {
        return AgentTokenRequestParams.Builder()
            .ownerId(ownerId)
            .api("m.wearable.agent.token.create")
            .apiVersion("1.0")
            .aiSolutionCode(aiSolutionCode)
            .addExtParams(extParams)
            .build()
    }

    /**
     * A cache hit returns the token for the recordId without checking the owner. On a miss, a
     * non-null token is cached before resuming, a null token resumes null and is not cached, and
     * an SDK error resumes with a RuntimeException.
     */
    private suspend fun requestAgentTokenForOperation(managerContext: ManagerContext): ThingAgentTokenInfo? {
        val recordId = managerContext.ext["recordId"]?.toString()
        if (!recordId.isNullOrEmpty()) {
            tokenCache[recordId]?.let { cachedToken ->
                Logger.debug(TAG, "Token cache hit for recordId: $recordId. Reusing cached token.")
                return cachedToken
            }
        }

        Logger.info(TAG, "Token cache miss for recordId: $recordId. Requesting new token.")

        val ownerId = getOwnerId()
        // With a blank owner no token is requested, and acquireSession returns null.
        if (ownerId.isBlank()) {
            Logger.error(TAG, "Cannot request token: ownerId is blank for device ${managerContext.deviceId}")
            return null
        }
        // The agentId is used as the solution code.
        val aiSolutionCode = managerContext.agentId

        Logger.info(TAG, "Requesting token for dev ${managerContext.deviceId} (tag ${managerContext.audioTag}) agentId:${managerContext.agentId} with solution code: $aiSolutionCode")
        val extParams = buildExtParams(managerContext)
        Logger.debug(TAG, "requestId: ${managerContext.requestId}, Extended params: $extParams")
        val params = buildAgentTokenParams(ownerId, aiSolutionCode, extParams)
        return suspendCancellableCoroutine<ThingAgentTokenInfo?> { cont ->
            aiStream?.requestAgentToken(params, object : AgentTokenResponseCallback {
                override fun onSuccess(info: ThingAgentTokenInfo?) {
                    if (info != null) {
                        Logger.info(TAG, "Agent token obtained successfully")
                        if (!recordId.isNullOrEmpty()) {
                            tokenCache[recordId] = info
                            Logger.debug(TAG, "Token cached for recordId: $recordId")
                        }
                    }
                    if (cont.isActive) cont.resume(info) else Logger.warn(TAG, "onSuccess: continuation is inactive, ignoring")
                }

                override fun onError(code: Int, message: String?) {
                    if (cont.isActive) cont.resumeWithException(RuntimeException("Agent token failed: code=$code, message=$message"))
                    else Logger.warn(TAG, "onError: continuation is inactive, ignoring code=$code, message=$message")
                }
            })
        }
    }

    /**
     * Audio is accepted only after the event start has stored an eventId for the session, and only
     * while the tag's context exists and the stream does not report disconnected. Each rejection
     * calls onError(-1) synchronously.
     */
    fun sendAudioData(clientSessionId: String?, data: StreamAudio, callback: StreamResultCallback) {
        if (clientSessionId.isNullOrEmpty()) {
            callback.onError(-1, "Session ID is null or empty")
            return
        }

        val operationContext = operationContexts[clientSessionId]
        // 检查会话上下文和事件ID是否有效
        if (operationContext != null && !operationContext.eventId.isNullOrBlank()) {
            // 检查连接状态
            val context = contextsByTag[operationContext.audioTag]
            // The context is looked up by the tag recorded in the operation.
            if (context == null || aiStream?.isConnected() == false) {
                callback.onError(-1, "Device for this session is not connected")
                return
            }

            // 发送音频数据
            aiStream?.sendAudioData(clientSessionId, data, callback)
        } else {
            Logger.warn(TAG, "sendAudioData: Invalid state for SID: $clientSessionId. OpCtx found: ${operationContext != null}, ClientEID not null: ${operationContext?.eventId != null}")
            callback.onError(-1, "Invalid session/event state for audio")
        }
    }

    /**
     * A null or empty id counts as already closed and succeeds at once. Otherwise the close runs
     * later on the scope, and the callback fires from the SDK result or from
     * closeSessionInternal's early returns. The caller's stack trace is logged on every call.
     */
    fun closeSession(clientSessionId: String?, callback: StreamResultCallback?) {
        if (clientSessionId == null || clientSessionId.isEmpty()) {
            callback?.onSuccess()
            return
        }
        Logger.debug(TAG, "closeSession called for $clientSessionId \n ${Log.getStackTraceString(Exception("Stack trace"))}")
        scope.launch { closeSessionInternal(clientSessionId, false, callback) }
    }

    /**
     * Removes the operation and the tag mapping before anything else. A second close for the same
     * id then finds no context and just reports success, so duplicate closes from the listener,
     * eviction or destroy do no harm.
     */
    private suspend fun closeSessionInternal(
        clientSessionId: String,
        byError: Boolean,
        callback: StreamResultCallback?
    ) {
        Logger.error(TAG, "closeSessionInternal called for $clientSessionId")
        val operationContext = operationContexts.remove(clientSessionId)
        val audioTag = sessionTagMap.remove(clientSessionId)
        val earbudContext = audioTag?.let { contextsByTag[it] }

        if (earbudContext == null) {
            if (!byError) Logger.warn(TAG, "closeSessionInternal: Session $clientSessionId has no context.")
            callback?.onSuccess()
            return
        }

        // Searches in-use entries first, then every idle pool, and removes the match under the
        // mutex.
        val entry = earbudContext.mutex.withLock {
            var removed = earbudContext.sessionsInUse.remove(clientSessionId)
            if (removed == null) {
                earbudContext.sessionPoolByRecordId.values.forEach { pool ->
                    pool.firstOrNull { it.sessionId == clientSessionId }?.let {
                        pool.remove(it)
                        removed = it
                    }
                }
            }
            removed
        }

        if (entry == null) {
            if (!byError) Logger.warn(TAG, "closeSessionInternal: Session $clientSessionId not found in its context pool.")
            callback?.onSuccess()
            return
        }

        Logger.debug(TAG, "closeSessionInternal: Closing session $clientSessionId (recordId: ${entry.recordId}). byError: $byError")

        // Only forced closes of a session with a live operation send the task the synthetic state
        // 2 with code 10001.
        if (operationContext != null && byError) {
            Logger.warn(TAG, "Notifying task for session $clientSessionId about forced closure.")
            operationContext.listener.onSessionStateChanged(clientSessionId, 2, 10001)
        }

        // The recordId's cached token is left in tokenCache, and its pool list stays in the map
        // even when empty.
        aiStream?.closeSession(clientSessionId, object : StreamResultCallback {
            override fun onSuccess() {
                Logger.info(TAG, "Closed SDK session $clientSessionId successfully.")
                callback?.onSuccess()
            }

            override fun onError(code: Int, message: String?) {
                Logger.error(TAG, "Close SDK session $clientSessionId failed: code $code, message $message")
                callback?.onError(code, message)
            }
        })
    }

    /**
     * Only disconnects and releases the SDK instance. Contexts, pools and maps stay as they are
     * unless destroy clears them first.
     */
    fun destroyAiStream() {
        Logger.debug(TAG, "destroyAiStream  thingAiStream: $aiStream")
        aiStream?.disconnect()
        aiStream?.destroy()
        aiStream = null
        connectErrorCode = 0
    }

    /**
     * "PHONE" connects through the app path; any other id connects to that device. Success resumes
     * true and an error resumes with an exception, so the result is never false.
     */
    private suspend fun connectWithDeviceSuspend(context: EarbudStreamContext): Boolean {
        Logger.debug(TAG, "start connect with device ${context.deviceId} (tag ${context.audioTag}).")
        return suspendCancellableCoroutine<Boolean> { cont ->
            if (context.deviceId == "PHONE") {
                aiStream?.connectWithApp(object : ThingConnectWithAppCallback {
                    override fun onSuccess(connectionId: String?) {
                        Logger.info(TAG, "APP AI stream connected: $connectionId")
                        if (cont.isActive) cont.resume(true)
                        else Logger.warn(TAG, "connected: continuation inactive, op=${context.deviceId} tag=${context.audioTag}, connectionId=$connectionId")
                    }

                    override fun onError(code: Int, message: String?) {
                        Logger.error(TAG, "APP AI stream error: $code, $message")
                        val err = RuntimeException("APP AI stream connect error: code=$code, message=$message")
                        if (cont.isActive) cont.resumeWithException(err)
                        else Logger.warn(TAG, "error (after resume): op=${context.deviceId} tag=${context.audioTag}, code=$code, message=$message")
                    }
                })
            } else {
                aiStream?.connectWithDevice(context.deviceId, object : ThingConnectWithDeviceCallback {
                    override fun onSuccess(connectionId: String?) {
                        Logger.info(TAG, "[onSuccess] ${context.deviceId} connected: $connectionId")
                        if (cont.isActive) cont.resume(true)
                        else Logger.warn(TAG, "connected: continuation inactive, op=${context.deviceId} tag=${context.audioTag}, connectionId=$connectionId")
                    }

                    override fun onError(code: Int, message: String?) {
                        Logger.error(TAG, "[onError] ${context.deviceId} , $code, $message")
                        val err = RuntimeException("connect error: code=$code, message=$message")
                        if (cont.isActive) cont.resumeWithException(err)
                        else Logger.warn(TAG, "error (after resume): op=${context.deviceId} tag=${context.audioTag}, code=$code, message=$message")
                    }
                })
            }
        }
    }

    /**
     * Moves an in-use entry back to the end of its recordId pool. It returns quietly when the
     * mapping or the context is gone, for example after a close. Nothing is pooled when the entry
     * is no longer in sessionsInUse.
     */
    private suspend fun releaseSession(clientSessionId: String, eventId: String?, recordId: String) {
        val tag = sessionTagMap[clientSessionId] ?: return
        val earbudContext = contextsByTag[tag] ?: return
        earbudContext.mutex.withLock {
            val entry = earbudContext.sessionsInUse.remove(clientSessionId)
            if (entry != null) {
                // A session pooled under the wrong recordId could be lent out with another
                // record's token, so it is closed instead.
                if (entry.recordId != recordId) {
                    Logger.error(TAG, "FATAL: Releasing session with mismatched recordId! " +
                            "Session's recordId=${entry.recordId}, expected=$recordId. " +
                            "Closing session to prevent corruption.")

                    scope.launch {
                        closeSessionInternal(clientSessionId, true, null)
                    }
                    // Skips both the pooling and the in-use log below.
                    return@withLock
                }
                // Clears the event and stamps the release time; the time keeps pools ordered for
                // eviction.
                entry.inUse = false
                entry.eventId = null
                entry.lastUsedTime = System.currentTimeMillis()
                val pool = earbudContext.sessionPoolByRecordId.getOrPut(recordId) { LinkedList() }
                pool.addLast(entry)
                Logger.info(TAG, "[Pool] Session ${entry.sessionId} released to pool for recordId: $recordId. Pool size for this recordId: ${pool.size}")
            }

            earbudContext.sessionsInUse.forEach {
                Logger.info(TAG, "[Pool] sessionsInUse Session ${it.value.sessionId} in use for recordId: ${it.value.recordId}  createTime: ${it.value.createTime}  lastUsedTime: ${it.value.lastUsedTime}" )
            }

        }
    }

    /**
     * When no operation exists, it succeeds at once, so repeated stops do no harm. With bad ids it
     * reports the error but still releases the session to its pool. Otherwise it sends the event
     * end, and the actual release waits for the type-2 event.
     */
    fun gracefullyStopEventAndReleaseSession(
        clientSessionId: String?,
        eventId: String?,
        callback: StreamResultCallback?
    ) {
        val operationContext = clientSessionId?.let { operationContexts[it] }

        if (operationContext == null) {
            Logger.warn(TAG, "gracefullyStopEvent: Operation for SID $clientSessionId already stopped or not found. Ignoring redundant call.")
            callback?.onSuccess()
            return
        }

        if (clientSessionId.isNullOrEmpty() || eventId.isNullOrBlank()) {
            val errorMessage = "gracefullyStopEvent: Invalid parameters or state. SID: $clientSessionId, EID: $eventId, but expected EID: ${operationContext.eventId}"
            Logger.error(TAG, errorMessage)
            callback?.onError(-1, errorMessage)

            // Removed first so the listener stops routing to the task before the release runs.
            clientSessionId?.let { operationContexts.remove(it) }
            scope.launch {
                releaseSession(operationContext.clientSessionId, operationContext.eventId, operationContext.recordId)
            }
            return
        }
        // A no-op callback stands in when the caller passes none, because sendEventEnd needs a
        // non-null callback.
        sendEventEnd(clientSessionId, eventId, callback ?: object : StreamResultCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, message: String?) {}
        })
    }

    /**
     * Collects ids under the mutex, then closes them outside it, because closeSessionInternal
     * takes the same non-reentrant mutex. byError false means running tasks get no synthetic
     * closure state. The context itself stays in contextsByTag.
     */
    private suspend fun invalidateAndCloseSessionsForContext(context: EarbudStreamContext, errorCode: Int) {
        val idsToClose = mutableListOf<String>()
        context.mutex.withLock {
            idsToClose.addAll(context.sessionsInUse.keys)
            context.sessionPoolByRecordId.values.forEach { pool ->
                idsToClose.addAll(pool.map { it.sessionId })
            }
        }
        // Each close is awaited in turn. Ids whose mapping is already gone end at
        // closeSessionInternal's no-context return.
        idsToClose.distinct().forEach { sessionId ->
            Logger.warn(TAG, "Device ${context.deviceId} disconnected. Closing session $sessionId due to connection loss.")
            closeSessionInternal(sessionId, false, null)
        }
    }

    /**
     * Force-closes every mapped session, which notifies live tasks, then clears all shared state
     * and the SDK instance. The scope is not cancelled, so a later ensureDeviceReady builds
     * everything again. onComplete runs when the launched job finishes, whether it succeeds or
     * fails.
     */
    fun destroy(onComplete: (() -> Unit)?) {
        Logger.info(TAG, "Destroying ThingAiStreamManager...")
        if (!scope.isActive) {
            Logger.warn(TAG, "Manager scope is already inactive. Cannot perform destroy.")
            onComplete?.invoke()
            return
        }

        scope.launch {
            // Takes a copy first, because closeSessionInternal removes keys from sessionTagMap
            // while this loop runs.
            sessionTagMap.keys.toList().forEach { sessionId ->
                closeSessionInternal(sessionId, true, null)
            }
            operationContexts.clear()
            sessionTagMap.clear()
            contextsByTag.clear()
            pendingCloseSessions.clear()
            tokenCache.clear()
            sessionValues.clear()
            listenerRegistered.set(false)
            destroyAiStream()
        }.invokeOnCompletion {
            onComplete?.invoke()
        }
    }

    /**
     * Idle sessions are closed now, and sessions with a running operation are only marked.
     * onComplete runs once this pass ends, not when the marked sessions finally close. No maps are
     * cleared and the SDK instance is kept.
     */
    fun gracefulDestroy(onComplete: (() -> Unit)?) {
        Logger.info(TAG, "Starting graceful destroy process...")
        if (!scope.isActive) {
            Logger.warn(TAG, "Manager scope is already inactive. Cannot perform graceful destroy.")
            onComplete?.invoke()
            return
        }

        scope.launch {
            // Sessions with a running operation are closed once their END event arrives
            sessionTagMap.keys.toList().forEach { sessionId ->
                if (operationContexts.containsKey(sessionId)) {
                    // The listener's type-2 handler closes the marked session later, instead of
                    // pooling it.
                    pendingCloseSessions.add(sessionId)
                } else {
                    closeSessionInternal(sessionId, false, null)
                }
            }
        }.invokeOnCompletion {
            onComplete?.invoke()
        }
    }

}
