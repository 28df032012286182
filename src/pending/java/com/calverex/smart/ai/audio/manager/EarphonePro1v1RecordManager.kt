/*
 * Drives a pair of earbuds through BLE connection, a 1v1 mode-switch handshake and record start,
 * pause, resume and stop commands sent as data-point values. Each command goes through publishDp,
 * which claims a per-key busy flag, records the expected reply in deviceOptMap and arms a
 * 10-second timeout on mHandler. Replies arrive at deviceStatusListener and are routed by
 * data-point id to handleRecordDp or handleSwitchDp. They are settled through dpOptCallBack, so
 * only the first of reply or timeout calls the stored listener. performActionOnDevices sends a
 * command to both buds and succeeds once both do, while heartbeats and audio callbacks run per
 * UUID.
 */
package com.calverex.smart.ai.audio.manager

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alibaba.fastjson.JSON
import com.calverex.sdk.os.ThingOSBLE
import com.calverex.sdk.os.ThingOSDevice
import com.calverex.smart.ai.audio.timer.TimerCoroutine
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.ble.IThingAudioManager
import com.calverex.smart.android.ble.IThingBleManager
import com.calverex.smart.android.ble.api.BleConnectStatusListenerWithUuid
import com.calverex.smart.android.ble.api.audio.LEAudioRequest
import com.calverex.smart.android.ble.api.audio.OnAudioStatusListenerWithUuid
import com.calverex.smart.android.ble.api.audio.ThingLEAudioDataArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioProvideArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioStartArgs
import com.calverex.smart.android.ble.builder.BleConnectBuilder
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.device.bean.SchemaBean
import com.calverex.smart.earphone.enhance.api.IRecordCallBack
import com.calverex.smart.earphone.enhance.bean.DeviceInfoBean
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.ProductBean
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex

internal object EarphonePro1v1RecordManager {
    private const val TAG = "EarphonePro1v1RecordManager"

    /**
     * Runs the heartbeat timers off the main thread; the SupervisorJob keeps one failed timer
     * coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mutexMap = ConcurrentHashMap<String, Mutex>()

    /**
     * Busy flag per key, keyed by UUID for record commands and by device id for mode switches; it
     * is true from publishDp until a reply or the timeout clears it. Entries are only created and
     * read through getDeviceOptStatus.
     */
    private val deviceOptStatusMap by lazy {
        mutableMapOf<String, AtomicBoolean>()
    }

    /**
     * Command awaiting a reply, per key: "0" start, "1" pause, "2" resume, "3" stop,
     * BUDS_MODE_SWITCH_REQUEST for a mode switch, or a DeviceOPT value once settled; an empty
     * string means nothing is pending. Reply handlers act only when the stored value matches the
     * kind of reply.
     */
    private val deviceOptMap by lazy {
        mutableMapOf<String, String>()
    }

    /**
     * Random-key hex sent with the last mode-switch request, per device id, compared against the
     * key echoed in the reply.
     */
    private val sendRandomMap by lazy {
        mutableMapOf<String, String>()
    }

    /**
     * Device id to its UUID pair; pause, stop, heartbeat stop and listener removal all do nothing
     * for a device that is missing here.
     */
    val deviceUUIDMap by lazy {
        mutableMapOf<String, Pair<String, String>>()
    }

    /**
     * Used by resolveMasterUuid to substitute another UUID when a connection event carries the
     * device's own UUID.
     */
    private val masterDevMap by lazy {
        mutableMapOf<String, String>()
    }

    /**
     * Command listener per UUID, set before each publish and called on the matching reply or by
     * the timeout handler; entries are overwritten or cleared in bulk, never removed one by one.
     */
    private val controlListenerMap by lazy {
        mutableMapOf<String, IResultCallback>()
    }

    /**
     * Mode-switch listener per device id; it is also told about connection breaks for that device.
     */
    private val switchListenerMap by lazy {
        mutableMapOf<String, IRecordCallBack<DeviceInfoBean>>()
    }

    /**
     * Connection listener per UUID, removed when that UUID reports CONNECTED.
     */
    private val bleConnectListenerMap by lazy {
        mutableMapOf<String, IResultCallback>()
    }

    /**
     * Holds at most one heartbeat timer per UUID, since startHeartbeat stops the previous one
     * first.
     */
    private val heartbeatTimerMap by lazy {
        mutableMapOf<String, TimerCoroutine>()
    }

    private const val RECORD_CONTROL = "record_control"

    private const val RECORD_INTERRUPT = "record_interrupt"

    private const val BUDS_MODE_SWITCH_REQUEST = "buds_mode_switch_request"

    private const val BUDS_MODE_SWITCH_RESPONSE = "buds_mode_switch_response"

    private val audioManager: IThingAudioManager = ThingOSBLE.getThingAudioManager()

    private var bleManager: IThingBleManager = ThingOSBLE.manager()

    /**
     * Sequence number for outgoing audio packets, shared by every device and bumped on each
     * publishAudioData call whether or not the send succeeds.
     */
    private var audioSequence = 0

    //第一个参数是uuid，第二个参数 endpoint 语音传输后发送数据结果，可为null
    private val audioHandleCallBackMap by lazy {
        mutableMapOf<String, ((uuid: String?, audioDataArgs: ThingLEAudioDataArgs?) -> Unit)?>()
    }

    /**
     * A null action is ignored, so it cannot clear an existing callback; a new action replaces the
     * old one for that UUID.
     */
    fun registerAudioDataAction(uuid: String, action: ((uuid: String?, audioDataArgs: ThingLEAudioDataArgs?) -> Unit)?) {
        action?.apply {
            audioHandleCallBackMap[uuid] = action
        }
    }

    /**
     * Connects whichever bud is not yet connected, storing listener under each such UUID so
     * bleConnectStatusListener can answer it. When both are already connected it clears every
     * pending connect listener, for all devices, and succeeds at once. Otherwise the listener is
     * called once per bud that reports CONNECTED, so connecting both buds gives two onSuccess
     * calls.
     */
    private fun connectBleDevices(deviceId: String, record: DeviceInfoBean, listener: IResultCallback) {
        // A null connection state counts as not connected.
        val isLeftConnected = audioManager.isConnected(record.leftUUID) ?: false
        val isRightConnected = audioManager.isConnected(record.rightUUID) ?: false
        bleManager.registerDeviceConnectStatus(deviceId, bleConnectStatusListener)
        val connectUUIDs = mutableListOf<String>()
        if (!isLeftConnected) {
            bleConnectListenerMap[record.leftUUID] = listener
            connectUUIDs.add(record.leftUUID)
        }
        if (!isRightConnected) {
            bleConnectListenerMap[record.rightUUID] = listener
            connectUUIDs.add(record.rightUUID)
        }
        L.i(TAG, "uuids:${JSON.toJSONString(connectUUIDs)} | listener.size:${bleConnectListenerMap.size}")
        if (connectUUIDs.isNullOrEmpty()) {
            bleConnectListenerMap.clear()
            L.i(TAG, "left and right uuids are connected")
            listener.onSuccess()
        } else {
            // One builder per missing bud, each scanning for up to 10 seconds with the UUID also
            // given as its address.
            val builders = connectUUIDs.map { uuid ->
                BleConnectBuilder()
                    .setDevId(deviceId)
                    .setUuid(uuid)
                    .setLevel(BleConnectBuilder.Level.NORMAL)
                    .setExtInfo(BleConnectBuilder.ExtInfo().apply {
                        address = uuid
                    })
                    .setScanTimeout(10000)
            }
            //传入连接参数
            bleManager.connectBleDevice(builders)
        }
    }

    /**
     * Settles the connect listeners stored by connectBleDevices from BLE status changes;
     * DISCONNECT is ignored.
     */
    private var bleConnectStatusListener: BleConnectStatusListenerWithUuid = object : BleConnectStatusListenerWithUuid {
        override fun onConnectStatusChanged(
            devId: String,
            uuid: String,
            status: String
        ) {
            L.i(TAG, "devId:${devId},uuid:${uuid},status:${status}")
            when (status) {
                "CONNECTED" -> {
                    // The event's UUID may be mapped to another through masterDevMap before the
                    // listener is looked up.
                    var name = resolveMasterUuid(devId, uuid)
                    L.i(TAG, "$name connected")
                    val listener = bleConnectListenerMap[name]
                    // Removed before calling, so a later CONNECTED for the same UUID does not fire
                    // the listener again.
                    bleConnectListenerMap.remove(name)
                    listener?.onSuccess()
                }
                "DISCONNECT" -> {

                }
                "CONNECT_BREAK" -> {
                    val name = resolveMasterUuid(devId, uuid)
                    val state = deviceOptMap[uuid]
                    val size = bleConnectListenerMap.size
                    L.i(TAG, "$name break status:$state bleConnectListener.size:$size")
                    // A break while a stop ("3") is pending for the raw UUID is not reported.
                    // Otherwise both the bud's connect listener and the device's switch listener
                    // get error 10082, and neither entry is removed.
                    if (deviceOptMap[uuid] != "3") {
                        val bdListener = bleConnectListenerMap[name]
                        bdListener?.onError("10082", "connect fail")

                        val listener = switchListenerMap[devId]
                        listener?.onError("10082", "connect fail")
                    }
                }
            }
        }

        override fun onScanTimeout(
            devId: String?,
            uuid: String?
        ) {
            L.e(TAG, "onScanTimeout dev:${devId},uuid:${uuid}")
            // Looked up by the raw UUID without going through resolveMasterUuid, and the listener
            // is kept after the error.
            val bdListener = bleConnectListenerMap[uuid]
            bdListener?.onError("10021", "connect fail")
        }
    }

    /**
     * dps 监听回调
     */
    private val deviceStatusListener = object : OnAudioStatusListenerWithUuid {

        // Handles a single-entry dps JSON. On every update the data-point id is compared with the
        // ids resolved from the device schema for each code, so an unknown device resolves to an
        // empty id and matches only an empty key.
        override fun onDpsUpdate(devId: String?, uuid: String?, dps: String?) {
            L.i(TAG, "onDpUpdate device:${devId} uu:${uuid} dps:${dps}")
            val dataPair = parseDpsJson(dps)
            val dpId = dataPair.first
            val dpValue = dataPair.second
            L.i(TAG, "onDpsUpdate dpId:$dpId dpValue:$dpValue")
            if (dpId != null && dpValue != null && devId != null && uuid != null) {
                if (resolveDpId(devId, RECORD_CONTROL) == dpId) {
                    L.i(TAG, "control-dpValue: $dpValue")
                    // Empty control values are dropped because handleRecordDp reads the first
                    // character.
                    if (dpValue.isNotEmpty()) {
                        handleRecordDp(devId, uuid, dpValue)
                    }
                } else if (resolveDpId(devId, RECORD_INTERRUPT) == dpId) {
                    //interrupt
                    L.i(TAG, "interrupt-dpValue: $dpValue")
                } else if (resolveDpId(devId, BUDS_MODE_SWITCH_RESPONSE) == dpId) {
                    //mode switch response
                    L.i(TAG, "switch mode")
                    // Switch replies are keyed by device id, not UUID, which matches how
                    // connectDevStartRecord stored its state.
                    handleSwitchDp(devId, dpValue)
                }
            }
        }

        //接收语音数据
        override fun onReceiveAudioData(
            version: Int,
            devId: String?,
            uuid: String?,
            dpInfo: ThingLEAudioDataArgs?
        ) {
            // Audio for a UUID without a registered action is dropped.
            val action = audioHandleCallBackMap[uuid]
            action?.invoke(uuid, dpInfo)
        }

        override fun onAudioStartSpeech(
            version: Int,
            devId: String?,
            uuid: String?,
            params: ThingLEAudioStartArgs?
        ) {

        }

        override fun onAudioProvideSpeech(
            version: Int,
            devId: String?,
            uuid: String?,
            params: ThingLEAudioProvideArgs?
        ) {

        }

        override fun onAudioRecognitionResult(
            version: Int,
            devId: String?,
            uuid: String?,
            nlp: String?,
            state: Int
        ) {

        }

        override fun onAudioStopSpeech(
            version: Int,
            devId: String?,
            uuid: String?,
            sessionId: String?
        ) {

        }

        override fun onAudioEndpointSpeech(
            version: Int,
            devId: String?,
            uuid: String?,
            nlp: String?
        ) {

        }
    }

    // 第二个TAG的长度在4..6，其Value从6开始，去掉首字节后返回
    private fun parseDpValue(dpValue: String): String {
        // Example: "000103aabbcc" reads length 0x03, takes the six characters "aabbcc" and returns
        // "bbcc". Input shorter than the declared length throws StringIndexOutOfBoundsException.
        val lengthHex = dpValue.substring(4, 6)
        val length = lengthHex.toInt(16)
        val value = dpValue.substring(6, 6 + length * 2)
        return value.substring(2, value.length)
    }

    /**
     * Reads two length-prefixed fields: a length byte at characters 4..6 with that many bytes
     * after it, then a second length byte with its bytes. The first result is the first field's
     * value when its tag is "00", else the second field's value. The second result is the second
     * field's value when its tag is "01", else the first's. Example: "xxxx020001020102" yields
     * fields "0001" and "0102" and returns ("01", "02"). It never returns null; short input
     * throws.
     */
    private fun parseDpPair(dpValue: String): Pair<String?, String>? {
        val lengthHex = dpValue.substring(4, 6)
        val length1 = lengthHex.toInt(16)
        val value1 = dpValue.substring(6, 6 + length1 * 2)
        // 第一个tag
        var key = value1.substring(0, 2)
        var value = value1.substring(2, value1.length)
        // 第二个len
        val lengthHex2 = dpValue.substring(6 + length1 * 2, 6 + length1 * 2 + 2)
        val length2 = lengthHex2.toInt(16)
        val value2 = dpValue.substring(
            6 + length1 * 2 + 2,
            6 + length1 * 2 + 2 + length2 * 2
        )
        val tag2 = value2.substring(0, 2)
        // 第二个tag_value
        val tag2Value = value2.substring(2, value2.length)

        // 第一个tag为00时取第一个值，第二个tag为01时取第二个值
        val finalValue = if (key == "00") value else tag2Value
        val finalValue2 = if (tag2 == "01") tag2Value else value

        return Pair(finalValue, finalValue2)
    }

    /**
     * Dispatches on the first character of a control reply and acts only when deviceOptMap shows
     * the matching command pending for this UUID. A stop is the exception, since the earbud may
     * start it by itself.
     */
    private fun handleRecordDp(devId: String, uuid: String, dpValue: String) {
        L.i(TAG, "handleRecordDp devId:${devId},uuid:${uuid},dpValue:$dpValue")
        val number = dpValue.substring(0, 1)
        when (number) {
            "0" -> {
                L.i(TAG, "RECORD_CONTROL_START uuid:$uuid currentState:${deviceOptMap[uuid]} dpValue:$dpValue")
                // The rest after the leading "0" must parse as a decimal Int or toInt throws. The
                // start reply is answered with "21" on the same UUID without a listener, so
                // controlListenerMap keeps the one startRecord stored.
                if (dpValue.length >= 3 && deviceOptMap[uuid] == "0") {
                    dpOptCallBack(uuid, devId) {
                        val dpDeviceId = dpValue.substring(1, dpValue.length)
                        val dpDevice = dpDeviceId.toInt()
                        if (dpDevice == 2) {
                            L.i(TAG, "user select 1v1")
                        }
                        L.i(TAG, "start send dps2 in onDpsUpdate uuid:$uuid")
                        publishDp(uuid, resolveDpId(devId, RECORD_CONTROL), "21", null)
                    }
                }
            }

            "1" -> {
                if (deviceOptMap[uuid] == "1") {
                    dpOptCallBack(uuid, devId) {
                        deviceOptMap[uuid] = DeviceOPT.PAUSE_DONE
                        controlListenerMap[uuid]?.onSuccess()
                        L.i(TAG, "pause success id:$uuid handleSuccess")
                    }
                }
            }

            "2" -> {
                if (deviceOptMap[uuid] == "2") {
                    dpOptCallBack(uuid, devId) {
                        val dpDeviceId = dpValue.substring(1, dpValue.length)
                        // encodingScheme channelNumber
                        val pair = parseDpPair(dpDeviceId)
                        // A non-hex field throws here rather than falling back to the defaults.
                        // With the example in parseDpPair these become encodingScheme 1 and
                        // channelNumber 2.
                        val encodingScheme = pair?.first?.toInt(radix = 16) ?: 0
                        val channelNumber = pair?.second?.toInt(radix = 16) ?: 2
                        deviceOptMap[uuid] = DeviceOPT.RESUME_DONE
                        controlListenerMap[uuid]?.onSuccess()
                        L.i(
                            TAG,
                            "resume success id:$uuid encodingScheme:$encodingScheme channelNumber:$channelNumber"
                        )
                    }
                }
            }

            "3" -> {
                L.i(TAG, "user stop")
                // Forcing the flag to true lets dpOptCallBack run even when no command was
                // pending, and it cancels any armed timeout for this UUID. The "32" answer then
                // starts a new busy period and a new 10-second timeout.
                getDeviceOptStatus(uuid).set(true)
                dpOptCallBack(uuid, devId) {
                    deviceOptMap[uuid] = DeviceOPT.STOP_RESP
                    publishDp(uuid, resolveDpId(devId, RECORD_CONTROL), "32", null)
                }
            }

            "6" -> {

            }
        }
    }

    /**
     * Accepts a mode-switch reply only when it is longer than four characters and a switch request
     * is pending for the device. The reply is read as a two-character tag, a hex mode index, and
     * then as many characters as the stored random key. For example, sent key "a3f0" and reply
     * "xx01a3f0" give mode 1 and a matching key, so the switch listener succeeds; any other key
     * yields error 10088.
     */
    private fun handleSwitchDp(deviceId: String, dpValue: String) {
        L.i(TAG, "handleSwitchDp device:$deviceId,dpValue:$dpValue")
        if (dpValue.length > 4 && deviceOptMap[deviceId] == BUDS_MODE_SWITCH_REQUEST) {
            dpOptCallBack(deviceId, deviceId) {
                var tag = dpValue.substring(0, 2)
                val modeIndex = dpValue.substring(2, 4).toInt(radix = 16)
                val receivedRandomKey =
                    dpValue.substring(4, 4 + sendRandomMap[deviceId]!!.length)
                val sendRandomKey = sendRandomMap[deviceId]
                if (receivedRandomKey == sendRandomKey) {
                    L.i(
                        TAG,
                        "Mode switch:$modeIndex,randomKey:$receivedRandomKey"
                    )
                    val listener = switchListenerMap[deviceId]
                    listener?.onSuccess(EarphonePro1v1Recorder.getEarphonePro1v1DeviceInfo(deviceId))

                } else {
                    L.i(
                        TAG,
                        "Mode switch time out error,please wait2,modeIndex:$modeIndex,sendRkey:$sendRandomKey,receivedRandomKey:$receivedRandomKey"
                    )
                    val listener = switchListenerMap[deviceId]
                    listener?.onError("10088", "random key check error")
                }
            }
        }
    }

    /**
     * 定义生成 dpValue 的函数
     * 参数 type 为模式，0 表示 TWS 模式，1 表示 1v1 模式
     *
     * |ModeIndex (1字节)|RandomKey (2字节)|
     */
    fun generateDpValue(type: Int): String {
        // Only 0 and 1 are accepted; any other value throws IllegalArgumentException.
        if (type !in 0..1) {
            throw IllegalArgumentException("Mode must be 0 (TWS) or 1 (1v1)")
        }

        // The pooled array goes back to the pool only after its bytes have been turned into the
        // string.
        val byteArray = ByteArrayPool.getInstance().obtain(3).apply {
            this[0] = type.toByte() // MODE_INDEX
            val randomKey = Random.nextBytes(2)
            this[1] = randomKey[0] // RANDOM_KEY
            this[2] = randomKey[1] // RANDOM_KEY
        }

        // Each byte becomes two lowercase hex digits, negative bytes included, so mode 1 with
        // random bytes 0xA3 and 0xF0 gives "01a3f0".
        return byteArray
            .joinToString("") { "%02x".format(it) }
            .also { ByteArrayPool.getInstance().recycle(byteArray) }
    }

    /**
     * Parses only a flat one-entry object by splitting at the first colon and stripping braces and
     * quotes: {"101":"0abc"} gives ("101", "0abc"). With several entries the value keeps
     * everything after the first colon. Null, empty or colon-free input gives (null, null).
     */
    fun parseDpsJson(dps: String?): Pair<String?, String?> {
        if (dps.isNullOrEmpty()) return Pair(null, null)
        val trimmed = dps.trim().removePrefix("{").removeSuffix("}")
        val parts = trimmed.split(":", limit = 2)
        return if (parts.size == 2) {
            val key = parts[0].trim().removePrefix("\"").removeSuffix("\"")
            val value = parts[1].trim().removePrefix("\"").removeSuffix("\"")
            Pair(key, value)
        } else {
            Pair(null, null)
        }
    }

    /**
     * 根据code 获取dpId
     */
    private fun findDpId(dpCodes: String, schemaMap: MutableMap<String, SchemaBean>?): String {
        // Returns the id of the first schema entry whose code matches, or an empty string when
        // none matches or the map is null.
        schemaMap?.forEach {
            val dpCode = it.value.code ?: ""
            if (dpCodes == dpCode) {
                val dpId = it.value.id
                return dpId
            }
        }
        return ""
    }

    fun removeDeviceStatusListener(deviceId: String) {
        L.i(TAG, "removeDeviceStatusListener device:$deviceId")
        audioManager.unregisterAudioListener(
            IThingAudioManager.AudioCategory.GENERIC,
            deviceId,
            deviceStatusListener
        )
    }

    fun addDeviceStatusListener(deviceId: String) {
        L.i(TAG, "addDeviceStatusListener device:$deviceId")
        // 先移除，避免重复注册
        removeDeviceStatusListener(deviceId)
        audioManager.registerAudioListener(
            IThingAudioManager.AudioCategory.GENERIC,
            deviceId,
            deviceStatusListener
        )
    }

    /**
     * Empties every map for all devices at once, including pending listeners, random keys,
     * heartbeat entries and audio callbacks.
     */
    private fun clearAllMaps() {
        deviceOptStatusMap.clear()
        deviceOptMap.clear()
        sendRandomMap.clear()
        deviceUUIDMap.clear()
        masterDevMap.clear()
        controlListenerMap.clear()
        switchListenerMap.clear()
        bleConnectListenerMap.clear()
        heartbeatTimerMap.clear()
        audioHandleCallBackMap.clear()
    }

    /**
     * Sends one audio chunk to the UUID as endpoint speech. A failure is only logged, with no
     * retry and no report to the caller.
     */
    fun publishAudioData(deviceId: String, uuid: String, audioData: ByteArray) {
        audioManager.publishAudioTransparentData(
            uuid,
            true,
            LEAudioRequest.RequestCmd.ENDPOINT_SPEECH,
            audioData,
            audioSequence++,
            object : IResultCallback {
                override fun onSuccess() {
                    L.i(
                        TAG,
                        "publishAudioData size:${audioData.size} success"
                    )
                }

                override fun onError(code: String?, error: String?) {
                    L.e(
                        TAG,
                        "publishAudioData size:${audioData.size} error:[$code]$error"
                    )
                }
            })
    }

    /**
     * Gatekeeper for every control command, allowing one command in flight per key. It claims the
     * busy flag, arms a 10-second timeout whose message code is the key's hashCode, stores the
     * listener if one is given and publishes {dpId: dpValue}. A publish error is only logged, so
     * the caller learns of it through the timeout. If the key is already busy, the pending state
     * is reset to an empty string and the listener gets error 10046.
     */
    private fun publishDp(
        deviceId: String,
        dpId: String,
        dpValue: String,
        listener: IResultCallback?
    ) {
        L.i(TAG, "publishDps device:$deviceId dpValue:$dpValue")
        if (getDeviceOptStatus(deviceId).compareAndSet(false, true)) {
            val jsonData = JSON.toJSONString(mutableMapOf(dpId to dpValue))
            val message = Message().apply {
                obj = deviceId
                // The handler checks this code against the key's hash, and dpOptCallBack removes
                // messages by the same code.
                what = deviceId.hashCode()
            }
            mHandler.sendMessageDelayed(message, 10000L)
            L.i(TAG, "start timer,$deviceId")
            if (listener != null) {
                controlListenerMap[deviceId] = listener
            }
            audioManager.publishDps(deviceId, jsonData, object : IResultCallback {
                override fun onSuccess() {
                    L.i(TAG, "publishDps device:$deviceId dps:$jsonData success")
                }

                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "publishDps device:$deviceId dps:$jsonData error:[$code]$error")
                }
            })
        } else {
            L.w(TAG, "publishDps device:$deviceId is busy")
            deviceOptMap[deviceId] = ""
            listener?.onError("10046", "device is busy")
        }
    }

    /**
     * Turns publishDps into a suspend call that resumes normally on both success and error, so a
     * failed heartbeat never throws. The isActive checks skip resuming a continuation that was
     * already cancelled.
     */
    private suspend fun publishDpsSuspend(uuid: String, dps: String) {
        suspendCancellableCoroutine<Unit> { continuation ->
            audioManager.publishDps(uuid, dps, object : IResultCallback {
                override fun onSuccess() {
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }

                override fun onError(code: String?, error: String?) {
                    L.e(TAG, "publishDpsSuspend uuid:$uuid dps:$dps error:[$code]$error")
                    if (continuation.isActive) {
                        continuation.resume(Unit)
                    }
                }
            })
        }
    }

    /**
     * The lock guards creation, since the backing map is a plain map; the returned AtomicBoolean
     * is then shared by every caller for that key.
     */
    private fun getDeviceOptStatus(deviceId: String): AtomicBoolean {
        return synchronized(this) {
            deviceOptStatusMap.getOrPut(deviceId) { AtomicBoolean(false) }
        }
    }

    /**
     * Looks up the data-point id for a code in the device's product schema, returning an empty
     * string for an unknown device or code.
     */
    private fun resolveDpId(deviceId: String, code: String): String {
        var dpId = ""
        val deviceBean: DeviceBean? = ThingOSDevice.getDeviceBean(deviceId)
        if (deviceBean != null) {
            val schemaInfo: ProductBean.SchemaInfo = deviceBean.productBean.schemaInfo
            val schemaMap: MutableMap<String, SchemaBean> = schemaInfo.schemaMap
            dpId = findDpId(code, schemaMap)
        }
        return dpId
    }

    /**
     * Returns the masterDevMap entry only when the event UUID equals the device bean's own UUID
     * and an entry exists; otherwise it returns the UUID itself.
     */
    private fun resolveMasterUuid(deviceId: String, uuid: String): String {
        var name = uuid
        val deviceBean = ThingOSDevice.getDeviceBean(deviceId)
        if (deviceBean != null) {
            if (uuid == deviceBean.uuid) {
                name = masterDevMap[deviceId] ?: uuid
            }
        }
        return name
    }

    /**
     * Timeout handler on the main looper for commands armed by publishDp. It settles a pause as
     * success and a stop as error 10021 only if no reply got there first. Other timeouts go to the
     * switch or control listener as error 10021. Every matching message ends by clearing the busy
     * flag and the pending state.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            msg.obj?.let { obj ->
                val deviceId = obj as String
                // Skips a message whose object does not match its code.
                if (deviceId.hashCode() == msg.what) {
                    L.i(
                        TAG,
                        "handleMessage device:${deviceId} control timeout, state: ${deviceOptMap[deviceId]}"
                    )
                    // dpOptCallBackWithoutTask runs the action only while the busy flag is still
                    // set, so a command a reply already settled is not reported again.
                    if (deviceOptMap[deviceId] == "3") {
                        dpOptCallBackWithoutTask(deviceId) {
                            deviceOptMap[deviceId] = DeviceOPT.STOP_RESP_DONE
                            controlListenerMap[deviceId]?.onError("10021", "control stop timeout")
                        }
                    } else if (deviceOptMap[deviceId] == "1") {
                        dpOptCallBackWithoutTask(deviceId) {
                            deviceOptMap[deviceId] = DeviceOPT.PAUSE_DONE
                            controlListenerMap[deviceId]?.onSuccess()
                            L.i(TAG, "pause success id:$deviceId in timeout handler")
                        }
                    } else if (deviceOptMap[deviceId] == BUDS_MODE_SWITCH_REQUEST) {
                        val listener = switchListenerMap[deviceId]
                        listener?.onError("10021", "control timeout")
                    } else {
                        controlListenerMap[deviceId]?.onError("10021", "control timeout")
                    }
                    getDeviceOptStatus(deviceId).set(false)
                    deviceOptMap[deviceId] = ""
                }
            }
        }
    }

    /**
     * Settles a command once: the compare-and-set from true to false lets either the reply path or
     * the timeout path win, never both. The winner removes the pending timeout and runs action.
     * When the flag is already false, as after a timeout, the action is skipped.
     */
    private fun dpOptCallBack(devId: String, taskDevId: String, action: () -> Unit) {
        if (getDeviceOptStatus(devId).compareAndSet(true, false)) {
            mHandler.removeMessages(devId.hashCode())
            L.i(TAG, "dpOptCallBack remove timeout,$devId")
            getDeviceOptStatus(devId).set(false)
            action()
        }
    }

    /**
     * Follows the same settle-once rule as dpOptCallBack and is used by the timeout handler.
     */
    private fun dpOptCallBackWithoutTask(devId: String, action: () -> Unit) {
        if (getDeviceOptStatus(devId).compareAndSet(true, false)) {
            mHandler.removeMessages(devId.hashCode())
            L.i(TAG, "dpOptCallBackWithoutTask remove timeout,$devId")
            getDeviceOptStatus(devId).set(false)
            action()
        }
    }

    /**
     * Wraps the caller's listener with logging and starts the connection.
     */
    private fun connect(deviceId: String, record: DeviceInfoBean, listener: IResultCallback) {
        val listener1 = object : IResultCallback {
            override fun onSuccess() {
                L.i(TAG, "connect success")
                listener.onSuccess()
            }

            override fun onError(code: String?, error: String?) {
                L.e(TAG, "connect error:[$code]$error")
                listener.onError(code, error)
            }
        }
        connectBleDevices(deviceId, record, listener1)
    }

    /**
     * Starts recording on both buds and reports the record itself once both start commands have
     * succeeded.
     */
    private fun startDevice(record: DeviceInfoBean, listener: IRecordCallBack<DeviceInfoBean>) {
        performActionOnDevices(
            { deviceId, uuid, callback -> startRecord(deviceId, uuid, callback) },
            record.deviceId,
            record.leftUUID,
            record.rightUUID,
            object : IResultCallback {
                override fun onSuccess() {
                    listener.onSuccess(record)
                }

                override fun onError(code: String?, error: String?) {
                    listener.onError(code, error)
                }
            }
        )
    }

    /**
     * Marks start ("0") as pending for the UUID and publishes control value "012".
     */
    private fun startRecord(deviceId: String, uuid: String, listener: IResultCallback) {
        L.i(TAG, "start dev:${deviceId}  uuid:${uuid}")
        deviceOptMap[uuid] = "0"
        controlListenerMap[uuid] = listener
        publishDp(uuid, resolveDpId(deviceId, RECORD_CONTROL), "012", listener)
    }

    /**
     * Every 3000 ms publishes control value "4" to the UUID. The dp id is resolved on each tick,
     * and publish errors are only logged by publishDpsSuspend.
     */
    private fun startHeartbeat(deviceId: String, uuid: String) {
        stopHeartbeat(uuid)
        val heartbeatTimer = TimerCoroutine(scope, 3000L) {
            publishDpsSuspend(uuid, JSON.toJSONString(mutableMapOf(resolveDpId(deviceId, RECORD_CONTROL) to "4")))
        }
        heartbeatTimerMap[uuid] = heartbeatTimer
        heartbeatTimer.start(false)
    }

    /**
     * Does nothing when the device has no UUID pair stored.
     */
    fun stopHeartbeatDouble(deviceId: String) {
        val uuids = deviceUUIDMap[deviceId]
        if (uuids != null) {
            stopHeartbeat(uuids.first)
            stopHeartbeat(uuids.second)
            L.i(TAG, "stopHeartbeatDouble")
        }
    }

    private fun stopHeartbeat(uuid: String) {
        L.i(TAG, "stopHeartbeat, uuid:$uuid")
        heartbeatTimerMap[uuid]?.cancel()
        heartbeatTimerMap.remove(uuid)
    }

    /**
     * Resumes both buds with audio format 1 and type 2, which gives control value "212".
     */
    private fun resumeDevice(record: DeviceInfoBean, listener: IRecordCallBack<DeviceInfoBean>) {
        performActionOnDevices(
            { deviceId, uuid, callback -> resumeWithFormat(deviceId, uuid, 1, 2, callback) },
            record.deviceId, record.leftUUID, record.rightUUID,
            object : IResultCallback {
                override fun onSuccess() {
                    listener.onSuccess(record)
                }

                override fun onError(code: String?, error: String?) {
                    listener.onError(code, error)
                }
            }
        )
    }

    /**
     * Builds the value by plain concatenation, so format 1 and type 2 give "212" and multi-digit
     * arguments run together.
     */
    private fun resumeWithFormat(
        deviceId: String, uuid: String, audioFormat: Int, type: Int,
        listener: IResultCallback
    ) {
        L.i(TAG, "resume dev:${deviceId}")
        deviceOptMap[uuid] = "2"
        controlListenerMap[uuid] = listener
        publishDp(uuid, resolveDpId(deviceId, RECORD_CONTROL), "2$audioFormat$type", listener)
    }

    /**
     * Rejects a busy UUID with error 10046 before touching its pending state. Otherwise it marks
     * pause ("1") pending, publishes "1" and stops this UUID's heartbeat at once rather than after
     * the reply.
     */
    private fun pauseDevice(deviceId: String, uuid: String, listener: IResultCallback) {
        L.i(TAG, "pause dev:${deviceId}")
        if (getDeviceOptStatus(uuid).get()) {
            listener.onError("10046", "device is busy")
            return
        }
        deviceOptMap[uuid] = "1"
        controlListenerMap[uuid] = listener
        publishDp(uuid, resolveDpId(deviceId, RECORD_CONTROL), "1", listener)
        stopHeartbeat(uuid)
    }

    /**
     * Works like pauseDevice but with stop ("3"), whose timeout mHandler reports as error 10021.
     */
    private fun stopRecord(deviceId: String, uuid: String, listener: IResultCallback) {
        L.i(TAG, "stop dev:${deviceId}")
        if (getDeviceOptStatus(uuid).get()) {
            listener.onError("10046", "device is busy")
            return
        }
        deviceOptMap[uuid] = "3"
        controlListenerMap[uuid] = listener
        publishDp(uuid, resolveDpId(deviceId, RECORD_CONTROL), "3", listener)
        stopHeartbeat(uuid)
    }

    /**
     * Removes the audio listeners of both buds, then clears every map for all devices, not only
     * this one; nothing happens if the device has no UUID pair.
     */
    private fun removeDeviceListeners(devId: String) {
        val uuids = deviceUUIDMap[devId]
        if (uuids != null) {
            removeDeviceStatusListener(uuids.first)
            removeDeviceStatusListener(uuids.second)
            clearAllMaps()
        }
    }

    /**
     * Starts the 1v1 mode switch. A busy device is rejected with 10046; otherwise mode 1 is sent
     * with a fresh random key, for example value "01a3f0" stores "a3f0" for the reply check. tag
     * is only logged.
     */
    fun connectDevStartRecord(tag: Int, deviceId: String, listener: IRecordCallBack<DeviceInfoBean>) {
        L.i(TAG, "connectDevStartRecord,tag:$tag dev:${deviceId} ")
        if (getDeviceOptStatus(deviceId).get()) {
            listener.onError("10046", "device is busy")
            return
        }
        val dpValue = generateDpValue(1)
        // Drops the two mode characters, leaving the four-character random key.
        val sendMode = dpValue.substring(2)
        sendRandomMap[deviceId] = sendMode
        deviceOptMap[deviceId] = BUDS_MODE_SWITCH_REQUEST
        // A busy device was answered above; the reply or the timeout reaches the switch listener.
        publishDp(deviceId, resolveDpId(deviceId, BUDS_MODE_SWITCH_REQUEST), dpValue, null)
        switchListenerMap[deviceId] = object : IRecordCallBack<DeviceInfoBean> {
            override fun onSuccess(result: DeviceInfoBean?) {
                L.i(TAG, "connectDevStartRecord switch success,tag:$tag dev:$deviceId")
                listener.onSuccess(result)
            }

            override fun onError(code: String?, error: String?) {
                L.e(TAG, "connectDevStartRecord switch error,tag:$tag dev:$deviceId error:[$code]$error")
                listener.onError(code, error)
            }
        }
    }

    /**
     * Pauses both stored UUIDs; if the device has no UUID pair, the listener is never called.
     */
    fun pauseDeviceWithUUID(deviceId: String, listener: IResultCallback) {
        L.i(TAG, "pauseDeviceWithUUID")
        val uuids = deviceUUIDMap[deviceId]
        if (uuids != null) {
            performActionOnDevices(
                { devId, uuid, callback -> pauseDevice(devId, uuid, callback) },
                deviceId,
                uuids.first,
                uuids.second,
                listener
            )
        }
    }

    /**
     * Stops both stored UUIDs; as with pause, a device without a UUID pair gets no callback.
     */
    fun stopDeviceWithUUID(deviceId: String, listener: IResultCallback) {
        L.i(TAG, "stopDeviceWithUUID")
        val uuids = deviceUUIDMap[deviceId]
        if (uuids != null) {
            performActionOnDevices(
                { devId, uuid, callback -> stopRecord(devId, uuid, callback) },
                deviceId, uuids.first, uuids.second, listener
            )
        }
    }

    /**
     * Runs action on both UUIDs with a shared callback that counts successes and calls
     * listener.onSuccess only on the second. Each error is passed on at once. One failure and one
     * success therefore give a single onError and no onSuccess, while two failures give two
     * onError calls.
     */
    private fun performActionOnDevices(
        action: (String, String, IResultCallback) -> Unit, deviceId: String,
        uuid1: String, uuid2: String, listener: IResultCallback
    ) {
        var mStatus = 0
        // 两个设备都成功后才回调成功
        val resultCallback = object : IResultCallback {
            override fun onSuccess() {
                mStatus++
                if (mStatus == 2) {
                    listener.onSuccess()
                }
            }

            override fun onError(code: String?, error: String?) {
                listener.onError(code, error)
            }
        }
        // The two calls run back to back, so the second starts without waiting for the first
        // reply.
        action(deviceId, uuid1, resultCallback)
        action(deviceId, uuid2, resultCallback)
    }
}
