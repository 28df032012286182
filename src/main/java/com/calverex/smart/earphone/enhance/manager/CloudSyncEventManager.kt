/*
 * Receives cloud-sync MQTT messages, parses them and applies them to local recording state under
 * one coroutine mutex. handleMqttMessage checks the protocol, then parses the message and hands it
 * to dispatchEvent. dispatchEvent sends record events to add, update and delete handlers, which
 * work against the local database and the cloud record-detail service. It sends task and edit
 * events to TaskHandlerManager, and switch events to the stored switch parameter and to upload
 * control. Listeners hear about the switch parameter and last sync time after switch changes and
 * successful record events. initialize registers the MQTT handler and clear unregisters it.
 */
package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.ai.audio.sync.AbsAudioSyncService
import com.calverex.smart.ai.audio.sync.RecordDataSyncService
import com.calverex.smart.ai.audio.sync.bean.AudioSyncGlobalErrorCode
import com.calverex.smart.ai.audio.sync.bean.SyncStatus
import com.calverex.smart.ai.db.DaoFactory
import com.calverex.smart.ai.db.entity.RecordFile
import com.calverex.smart.ai.db.utils.AttributeBitmap
import com.calverex.smart.android.mqtt.MqttMessageBean
import com.calverex.smart.api.MicroContext
import com.calverex.smart.base.utils.ThingNetworkUtils
import com.calverex.smart.earphone.enhance.api.ICloudSwitchRefresh
import com.calverex.smart.earphone.enhance.api.bean.CloudSyncSwitchParam
import com.calverex.smart.earphone.enhance.api.bean.RemoveParam
import com.calverex.smart.earphone.enhance.api.enums.SyncType
import com.calverex.smart.earphone.enhance.api.listener.ICloudSwitchListener
import com.calverex.smart.earphone.enhance.business.enums.OperateType
import com.calverex.smart.earphone.enhance.dbmanger.RecordDbManger
import com.calverex.smart.earphone.enhance.handler.MqttHandler
import com.calverex.smart.earphone.enhance.manager.record.RecordDeleteManager
import com.calverex.smart.earphone.enhance.manager.task.status.handler.TaskHandlerManager
import com.calverex.smart.earphone.enhance.utils.CloudSyncEventParser
import com.calverex.smart.earphone.enhance.utils.Logger
import com.calverex.smart.sdk.api.IResultCallback
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Only one instance is meant to exist, because the constructor is private and getOrCreateInstance
 * is the way to get it. It is the cloud-switch refresh source that listeners register with.
 */
class CloudSyncEventManager private constructor() : ICloudSwitchRefresh {
    private val dbManger by lazy {
        RecordDbManger.getInstance(MicroContext.getApplication())
    }

    private val recordDeleteManager by lazy { RecordDeleteManager() }

    /**
     * Every message, record event, switch event and post-success notification runs on this IO
     * scope. Nothing shown cancels it, so clear does not stop work that is already queued.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * This mutex is shared by handleMqttMessage, handleCloudSyncEvent and
     * handleCloudSyncSwitchEvent. Kotlin's Mutex is not reentrant. The handlers therefore launch
     * new coroutines that queue for the lock instead of taking it again on the coroutine that
     * already holds it.
     */
    private val mutex = Mutex()

    /**
     * A copy-on-write set ignores duplicate registrations. Its iteration walks a snapshot, so
     * listeners may add or remove themselves during onCloudSwitchChanged without breaking the
     * forEach loops below.
     */
    private val listeners = CopyOnWriteArraySet<ICloudSwitchListener<CloudSyncSwitchParam, Long>>()

    val recordUpdateManager by lazy { RecordUpdateManager() }

    /**
     * Edit and task events that TaskHandlerManager resolves to a key are reported to
     * recordUpdateManager as an "update" for that record id.
     */
    private val taskHandlerManager by lazy { TaskHandlerManager { key -> recordUpdateManager.notifyOperateByRecordId("update", key) } }

    private val mqttHandler by lazy {
        MqttHandler()
    }

    override fun addCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>) {
        listeners.add(listener)
        Logger.info(TAG, "addCloudSwitchListener: listener registered")
    }

    override fun removeCloudSwitchListener(listener: ICloudSwitchListener<CloudSyncSwitchParam, Long>) {
        listeners.remove(listener)
        Logger.info(TAG, "removeCloudSwitchListener: listener removed")
    }

    /**
     * Starts or stops uploading according to the switch state, sync type and network condition
     */
    private fun handleUploadControl(newParam: CloudSyncSwitchParam) {
        // If the audio sync service is not registered, the lookup yields null and upload control
        // is skipped entirely.
        val audioSyncService =
            MicroContext.findServiceByName(AbsAudioSyncService::class.java.name) as AbsAudioSyncService?
                ?: return

        val syncStatus = audioSyncService.getSyncStatus().uploadStatusInfo.syncStatus
        // WAITING counts as uploading here, so turning the switch off also stops an upload that is
        // queued but not yet running. A status outside these two lists is neither stoppable nor
        // startable.
        val isUploading = (syncStatus == SyncStatus.IN_PROGRESS || syncStatus == SyncStatus.WAITING)
        val canStart = (syncStatus == SyncStatus.IDLE || syncStatus == SyncStatus.FINISH || syncStatus == SyncStatus.ERROR)
        Logger.info(TAG, "handleUploadControl: enabled=${newParam.enabled}, syncType=${newParam.syncType}, syncStatus=$syncStatus")
        if (newParam.enabled.not()) {
            if (isUploading) {
                // close switch, disable upload
                Logger.info(TAG, "handleUploadControl: switch disabled, stop uploading")
                audioSyncService.stopUpload()
            }
            return
        }
        // SyncType.ALL accepts any available network, and every other sync type requires Wi-Fi.
        // For example, with a Wi-Fi-only type on mobile data and an upload IN_PROGRESS, the upload
        // is shut down with the CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI code and message.
        val netConditionIsAllow = when (newParam.syncType) {
            SyncType.ALL.value -> ThingNetworkUtils.isNetworkAvailable()
            else -> ThingNetworkUtils.isWifiConnected()
        }
        // get error code if network condition is not met
        val uploadFailedMsg = when (newParam.syncType) {
            SyncType.ALL.value -> AudioSyncGlobalErrorCode.NETWORK_ERROR
            else -> AudioSyncGlobalErrorCode.CLOUD_SYNC_TYPE_ONLY_WIFI_NO_WIFI
        }.let { Pair(it.code, it.msg) }
        if (netConditionIsAllow.not()) {
            if (isUploading) {
                // switch is enable, but network is not allow
                // shutdown uploading
                Logger.warn(TAG, "handleUploadControl: network condition not met, shutdown with error: ${uploadFailedMsg.first}")
                audioSyncService.shutdownUpload(
                    uploadFailedMsg.first,
                    uploadFailedMsg.second
                )

            } else {
                Logger.debug(TAG, "handleUploadControl: network condition not met, but not uploading")
            }
            return
        }
        if (canStart) {
            // switch is enable, and network is allow. start uploading
            Logger.info(TAG, "handleUploadControl: conditions met, start uploading")
            // This is reached only when the switch is enabled, the network matches the sync type
            // and the status is IDLE, FINISH or ERROR.
            audioSyncService.startUpload()
        } else {
            Logger.debug(TAG, "handleUploadControl: cannot start, syncStatus=$syncStatus")
        }
    }

    /**
     * Initialize the manager
     * Register MQTT listener
     */
    fun initialize() {
        // Until this runs, no MQTT messages reach handleMqttMessage through this handler.
        mqttHandler.register()
        Logger.info(TAG, "initialize: MQTT listener registered")
    }

    /**
     * 处理云同步事件（Add/Update/Delete）
     */
    private fun handleCloudSyncEvent(event: CloudSyncEventParser.CloudSyncEventData, callback: com.calverex.smart.sdk.api.IResultCallback?) {
        Logger.info(TAG, "handleCloudSyncEvent: $event")
        // The caller returns at once, and the event is handled later in a coroutine that waits for
        // the mutex.
        scope.launch {
            mutex.withLock {
                try {
                    when (event.operateType) {
                        "add" -> {
                            // An add is acted on only for audioFile events.
                            if (event.eventType == "audioFile") {
                                handleAddEvent(event, callback)
                            }
                        }

                        "update" -> {
                            handleUpdateEvent(event, callback)
                        }

                        "delete" -> {
                            handleDeleteEvent(event, callback)
                        }

                        else -> {
                            Logger.warn(
                                TAG,
                                "handleCloudSyncEvent: unknown operateType=${event.operateType}"
                            )
                            // An unknown operation is logged and reported as success, so the
                            // record-event success path still runs for it.
                            callback?.onSuccess()
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(TAG, "handleCloudSyncEvent exception: ${e.message}")
                    // Any exception escaping a handler is reported with the generic code "10001"
                    // and the exception text.
                    callback?.onError("10001", e.toString())
                }
            }
        }
    }

    /**
     * 处理云同步开关事件
     */
    private fun handleCloudSyncSwitchEvent(eventData: CloudSyncEventParser.CloudSyncEventData) {
        // This runs under the mutex, so a switch event is handled one at a time, never overlapping
        // with other switch events or with record events.
        scope.launch {
            mutex.withLock {
            // An unparsable modifyTime falls back to the current time, so that event almost always
            // counts as newer.
            val modifyTime =
                eventData.modifyTime.toLongOrNull()
                    ?: System.currentTimeMillis()
            val currentParam = CloudSyncStateHolder.getCloudSyncParam()
            // Updates are last-writer-wins by modifyTime. With a stored 1000, an event at 1200 is
            // applied, while an event at 1000 or 900 is dropped, which also drops exact
            // duplicates.
            if (modifyTime <= currentParam.modifyTime) {
                Logger.debug(
                    TAG,
                    "handleCloudSyncSwitchEvent: ignored older data, current=" +
                            currentParam.modifyTime + ", new=" + modifyTime
                )
                // Returning from the launch lambda still releases the lock, because withLock
                // unlocks in a finally block.
                return@launch
            }
            val newParam = CloudSyncSwitchParam().apply {
                this@apply.enabled = OperateType.from(eventData.operateType).value
                this@apply.modifyTime = modifyTime
                this@apply.syncType = SyncType.fromName(eventData.syncType).value
            }

            // The new parameter is saved before upload control and listeners run, so they read the
            // saved state rather than the old one.
            CloudSyncStateHolder.saveCloudSyncParam(newParam, true)
            // if cloud sync enable is changed or sync type is changed, call native sdk to control uploading
            if (currentParam.enabled != newParam.enabled || currentParam.syncType != newParam.syncType) {
                // Upload control is skipped when only modifyTime changed, which avoids restarting
                // or stopping uploads needlessly.
                handleUploadControl(newParam)
            }
            // The last cloud sync time is passed as extra info alongside the switch parameter.
            val extraInfo = CloudSyncStateHolder.getCloudSyncTime()
            listeners.forEach { listener ->
                listener.onCloudSwitchChanged(newParam, extraInfo)
            }
            Logger.info(
                TAG,
                "handleCloudSyncSwitchEvent: updated switch state, enabled=${newParam.enabled}, " +
                        "syncType=${newParam.syncType}, modifyTime=$modifyTime"
            )
            }
        }
    }

    /**
     * 处理Add事件（云端新增，同步到本地）
     * 本地不存在相同RecordId的记录 -> 同步
     */
    private suspend fun handleAddEvent(
        event: CloudSyncEventParser.CloudSyncEventData,
        callback: com.calverex.smart.sdk.api.IResultCallback?
    ) {
        Logger.info(TAG, "handleAddEvent: key=${event.recordId}")

        try {
            val recordId = event.recordId
            // An existing local record with the same id makes the add a no-op that still reports
            // success. This makes repeated add events idempotent.
            val localRecord =
                dbManger.queryRecord(recordId)
            if (localRecord != null) {
                Logger.info(TAG, "handleAddEvent: local record exists, skip add operation: ${event.recordId}")
                callback?.onSuccess()
                return
            }
            syncRecordFromCloudAndAdd(recordId, callback)
        } catch (e: Exception) {
            Logger.error(TAG, "handleAddEvent exception: ${e.message}")
            callback?.onError("10001", e.toString())
        }
    }

    /**
     * 处理Update事件（云端更新，同步到本地）
     */
    private suspend fun handleUpdateEvent(
        event: CloudSyncEventParser.CloudSyncEventData,
        callback: com.calverex.smart.sdk.api.IResultCallback?
    ) {
        Logger.info(TAG, "handleUpdateEvent: key=${event.recordId}")

        try {
            val localRecord = dbManger.queryRecord(event.recordId)

            // An update for a record that is not stored locally is treated as success without
            // fetching anything from the cloud.
            if (localRecord != null) {
                syncRecordFromCloudAndUpdate(localRecord, callback)
            } else {
                Logger.info(TAG, "localRecord = null")
                callback?.onSuccess()
            }

        } catch (e: Exception) {
            Logger.error(TAG, "handleUpdateEvent exception: ${e.message}")
            callback?.onError("10001", e.toString())
        }
    }

    /**
     * 处理Delete事件（云端删除，同步删除本地）
     */
    private suspend fun handleDeleteEvent(
        event: CloudSyncEventParser.CloudSyncEventData,
        callback: com.calverex.smart.sdk.api.IResultCallback?
    ) {
        Logger.info(TAG, "handleDeleteEvent: key=${event.recordId}")

        val recordId = event.recordId
        // No exception handling is done here. An exception thrown by the query or by
        // removeFileList propagates to handleCloudSyncEvent's catch and becomes onError "10001".
        val localRecord = dbManger.queryRecord(recordId)
        if (localRecord == null) {
            callback?.onSuccess()
            return
        }
        // A record without a fileId is passed on with -1.
        val fileId = localRecord.fileId ?: -1L
        // The result of the removal is relayed straight to the caller's callback, whether it
        // succeeds or fails.
        recordDeleteManager.removeFileList(
            listOf(RemoveParam(fileId, true)),
            object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    Logger.error(TAG, "handleDeleteEvent: delete failed - $error")
                    callback?.onError(code, error)
                }

                override fun onSuccess() {
                    Logger.info(TAG, "handleDeleteEvent: delete success")
                    callback?.onSuccess()
                }
            }
        )
    }

    /**
     * 处理MQTT消息的入口
     * 协议是8500 -> 解析MQTT消息并分发事件
     */
    fun handleMqttMessage(messageBean: MqttMessageBean) {
        // The protocol check runs on the caller's thread before any coroutine is launched, so
        // messages with other protocols are never parsed.
        if (messageBean.protocol != MQTT_PROTOCOL) {
            Logger.warn(TAG, "handleMqttMessage: unsupported protocol=${messageBean.protocol}")
            return
        }
        scope.launch {
            mutex.withLock {
                try {
                    // The parse and the dispatch both run under the lock. Handlers that dispatch
                    // calls directly, such as TaskHandlerManager's, therefore run one message at a
                    // time.
                    val eventData = CloudSyncEventParser.parse(messageBean)
                    if (eventData != null) {
                        // Failures inside dispatch are only logged and never reach the sender.
                        dispatchEvent(eventData)
                    } else {
                        Logger.error(TAG, "handleMqttMessage: failed to parse message")
                    }
                } catch (e: Exception) {
                    Logger.error(TAG, "handleMqttMessage exception: ${e.message}")
                }
            }
        }
    }


    /**
     * 分发事件到对应的处理器
     */
    private fun dispatchEvent(eventData: CloudSyncEventParser.CloudSyncEventData) {
        when (eventData.eventType) {
            "record", "audioFile" -> {
                // Both "record" and "audioFile" event types take the record path. Adds from that
                // path are further limited to audioFile in handleCloudSyncEvent.
                handleRecordEvent(eventData)
            }

            "editTranscribe" -> {
                taskHandlerManager.handleEditEvent(eventData)
            }
            "editSummary" -> {
                taskHandlerManager.handleEditEvent(eventData)
            }

            "cloudSyncSwitch" -> {
                // The switch handler launches its own coroutine. That coroutine waits until this
                // message's lock is released before comparing modify times.
                handleCloudSyncSwitchEvent(eventData)
            }


            "summary" -> {
                taskHandlerManager.handleTaskEvent(eventData)

            }

            "translate" -> {
                taskHandlerManager.handleTaskEvent(eventData)
            }

            "transcribe" -> {
                taskHandlerManager.handleTaskEvent(eventData)
            }

            else -> {
                Logger.warn(TAG, "dispatchEvent: unknown eventType=${eventData.eventType}")
            }
        }
    }

    /**
     * Handle record events (Add/Update/Delete)
     */
    private fun handleRecordEvent(eventData: CloudSyncEventParser.CloudSyncEventData) {
        // The callback here drives what happens after a record event. On success it notifies
        // record observers and refreshes the sync time. It then pushes the current switch state to
        // listeners, so listeners hear about record changes too.
        handleCloudSyncEvent(eventData, object : com.calverex.smart.sdk.api.IResultCallback {
            override fun onSuccess() {
                recordUpdateManager.notifyOperateByRecordId(eventData.operateType, eventData.recordId)
                // This coroutine does not take the mutex, so it can overlap with the next queued
                // event.
                scope.launch {
                    updateCloudSyncTime(eventData.recordId)
                    val param = CloudSyncStateHolder.getCloudSyncParam()
                    val extraInfo = CloudSyncStateHolder.getCloudSyncTime()
                    listeners.forEach { listener ->
                        listener.onCloudSwitchChanged(param, extraInfo)
                    }
                }
            }

            override fun onError(code: String?, error: String?) {
            }
        })
    }

    /**
     * 从云端同步并添加记录到本地数据库
     */
    private suspend fun syncRecordFromCloudAndAdd(
        recordId: String,
        callback: com.calverex.smart.sdk.api.IResultCallback?
    ) {
        // The cast is non-null. A missing service therefore throws here, and handleAddEvent's
        // catch reports that as onError "10001".
        val dataSyncService = MicroContext.findServiceByName(
            RecordDataSyncService::class.java.name
        ) as RecordDataSyncService

        // get record detail from cloud
        dataSyncService.getRecordDetail(recordId)
            .collect {
                if (it == null) {
                    Logger.error(
                        TAG,
                        "syncRecordFromCloudAndAdd: failed to get record detail from cloud"
                    )
                    callback?.onError("10001", "Failed to get record detail")
                    return@collect
                }
                val localRecord = RecordFile()
                localRecord.recordId = recordId
                // The new row starts with an empty attribute bitmap that is marked as coming from
                // the cloud. convertToRecordFile then fills it from the cloud detail.
                val extAttributeBitmap = AttributeBitmap(0L)
                extAttributeBitmap.setFromCloud(true)
                localRecord.extAttribute = extAttributeBitmap.value
                val recordFile = dataSyncService.convertToRecordFile(it, localRecord)
                DaoFactory.getRecordDao().insertAll(listOf(recordFile))
                Logger.info(
                    TAG,
                    "syncRecordFromCloudAndAdd: successfully added record $recordId"
                )
                callback?.onSuccess()
            }
    }

    /**
     * 从云端同步并更新本地记录
     */
    private suspend fun syncRecordFromCloudAndUpdate(
        localRecord: RecordFile,
        callback: com.calverex.smart.sdk.api.IResultCallback?
    ) {
        val dataSyncService = MicroContext.findServiceByName(
            RecordDataSyncService::class.java.name
        ) as RecordDataSyncService

        // A record without an id fails the non-null assertion. handleUpdateEvent's catch reports
        // that as an error.
        dataSyncService.getRecordDetail(localRecord.recordId!!)
            .collect {
                if (it == null) {
                    Logger.error(
                        TAG,
                        "syncRecordFromCloudAndUpdate: failed to get record detail from cloud"
                    )
                    callback?.onError("10001", "Failed to get record detail")
                    return@collect
                }
                // The conversion is built on the existing local record, so only what the cloud
                // detail supplies is applied to it.
                val cloudRecordFile = dataSyncService.convertToRecordFile(it, localRecord)
                // update unless the cloud copy is known to be older than the local one
                val isUpdated = if (cloudRecordFile.updateAt != null && localRecord.updateAt != null) {
                    // An equal timestamp still updates. For example, a cloud updateAt of 500
                    // against a local 600 is skipped, while 600 against 600 is written.
                    cloudRecordFile.updateAt!! >= localRecord.updateAt!!
                } else {
                    true
                }
                if (isUpdated) {
                    dbManger.updateRecord(cloudRecordFile)
                }
                Logger.info(
                    TAG,
                    "syncRecordFromCloudAndUpdate: ${if (isUpdated) "updated" else "skipped"} ${localRecord.recordId}"
                )
                // Success is reported whether the row was written or skipped as stale.
                callback?.onSuccess()
            }

    }

    /**
     * The sync time follows the record's updateAt while a switch modifyTime is stored. When
     * modifyTime is -1, the sync time is reset to -1.
     */
    private suspend fun updateCloudSyncTime(recordId: String) {
        // 如果有修改时间
        if (CloudSyncStateHolder.getCloudSyncParam().modifyTime != -1L) {
            val localRecord = dbManger.queryRecord(recordId)
            var syncTime = localRecord?.updateAt
            // A missing or non-positive updateAt falls back to the current time. For example, an
            // updateAt of 0 is replaced by now.
            if (syncTime == null || syncTime <= 0) {
                syncTime = System.currentTimeMillis()
            }
            CloudSyncStateHolder.saveCloudSyncTime(syncTime, true)
            Logger.info(
                TAG,
                "updateCloudSyncTime: recordId=$recordId, syncTime=$syncTime"
            )
        } else {
            CloudSyncStateHolder.saveCloudSyncTime(-1L, true)
            Logger.info(
                TAG,
                "updateCloudSyncTime: recordId=$recordId, syncTime=-1"
            )
        }
    }

    private fun updateCloudSyncParam(newParam: CloudSyncSwitchParam) {
        scope.launch {
            CloudSyncStateHolder.saveCloudSyncParam(newParam, true)
        }
    }

    /**
     * 清理资源
     */
    fun clear() {
        mqttHandler.unregister()
        listeners.clear()
        // The state is cleared asynchronously, so it may still be present briefly after clear
        // returns.
        scope.launch {
            CloudSyncStateHolder.clear()
        }
        Logger.info(TAG, "clear: resources cleaned")
    }

    companion object {
        private const val TAG = "CloudSyncEventManager"

        /**
         * This is the only MQTT protocol value handleMqttMessage accepts.
         */
        private const val MQTT_PROTOCOL = 8500

        @Volatile
        private var instance: CloudSyncEventManager? = null

        fun getOrCreateInstance(): CloudSyncEventManager {
            // Double-checked locking is used here. The volatile field lets the unlocked first read
            // see a fully built instance, and the second check inside synchronized stops two
            // threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: CloudSyncEventManager().also { instance = it }
            }
        }
    }

}
