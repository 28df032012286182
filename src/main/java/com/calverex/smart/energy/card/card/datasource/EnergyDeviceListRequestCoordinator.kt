package com.calverex.smart.energy.card.card.datasource

import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.logTagOf
import kotlin.jvm.JvmStatic

/**
 * 家庭卡片「设备列表」请求异步调度协调器
 * 本类是 **进程内、类级别（object / JVM 单例）** 的请求状态：所有调用方共享同一份 in-flight 标记与 pending 回调。因此：
 * - 卡片 A 通过 [setPendingRetry] 写入 pending；
 * - 卡片 B 稍后调用 [finishRequestAndRetry]，会执行 **A 留下的** retry 回调，而不是 B 自己的请求。
 */
object EnergyDeviceListRequestCoordinator {

    private val TAG: String = logTagOf(EnergyDeviceListRequestCoordinator::class.java)

    /** 是否已有设备列表请求正在进行。 */
    @Volatile
    private var requestInFlight: Boolean = false

    private var pendingRetry: (() -> Unit)? = null

    /**
     * [groupId] 非空时尝试占用请求许可；已有请求进行中时返回 false。
     * @return 是否拿到发请求许可
     */
    @JvmStatic
    fun tryBeginRequest(groupId: String?): Boolean {
        // A blank groupId never takes the permit or changes requestInFlight.
        if (groupId.isNullOrBlank()) return false
        synchronized(this) {
            if (!requestInFlight) {
                requestInFlight = true
                return true
            }
        }
        return false
    }

    /**
     * 只释放 in-flight，不执行 pending。
     */
    @JvmStatic
    fun finishRequest() {
        synchronized(this) {
            // Any pending retry stays stored for a later finishRequestAndRetry.
            requestInFlight = false
        }
    }

    /** 记录待执行的重试回调（覆盖之前的），在 [finishRequestAndRetry] 时执行。 */
    @JvmStatic
    fun setPendingRetry(retry: () -> Unit) {
        synchronized(this) {
            // Only the latest callback is kept; an earlier unrun one is dropped.
            pendingRetry = retry
        }
    }

    /**
     * 请求结束：清空 in-flight，若有 pending 则在锁外执行一次重试。
     */
    @JvmStatic
    fun finishRequestAndRetry() {
        val toRetry = synchronized(this) {
            requestInFlight = false
            // The pending callback is taken and cleared under the lock, so it runs at most once.
            pendingRetry.also { pendingRetry = null }
        }
        // The callback runs outside the lock and after requestInFlight is cleared, so it can call
        // tryBeginRequest and get the permit.
        if (toRetry != null) {
            EnergyCardTrace.traceWithDetail(TAG, "coordinator_retry", null, "pendingForceRetry=true")
            toRetry()
        }
    }
}
