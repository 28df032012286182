package com.calverex.smart.ai.aiassistant.service.manager

import java.util.concurrent.atomic.AtomicInteger

/**
 * 重连管理类
 *
 * 跟踪重连进度，控制最大尝试次数并提供重连间隔。
 *
 * @param maxAttempts 允许重新连接的最大次数。
 * @param delayMs 每次重新连接的间隔毫秒数。
 */
internal class ReconnectManager(
    val maxAttempts: Int,
    val delayMs: Long,
) {
    // 已尝试次数，-1 表示未开始重连
    private val attempts = AtomicInteger(-1)

    /**
     * 占用一次重连尝试。
     * @return 未超过最大尝试上限则返回 true
     */
    fun tryAcquireAttempt(): Boolean {
        // After start() the counter is 0. With maxAttempts = 3, calls 1 to 3 return true and the
        // 4th returns false. Without start(), the first call moves -1 to 0 and makes isActive
        // true.
        val value = attempts.incrementAndGet()
        return value <= maxAttempts
    }

    /** 返回限制在 [0, maxAttempts] 范围内的已尝试次数 */
    fun getClampedAttempts(): Int {
        val currentCount = attempts.get()
        // Once attempts are exhausted, the counter passes maxAttempts (for example 4 with a max of
        // 3). Before start it is -1, which is reported as 0.
        return currentCount.coerceIn(0, maxAttempts)
    }

    /** 是否已开始重连流程 */
    fun isActive(): Boolean {
        val v = attempts.get()
        if (v >= 0) {
            return true
        } else {
            return false
        }
    }

    /** 重置为未开始状态 (-1) */
    fun reset(): Unit {
        attempts.set(-1)
    }

    /**
     * 开始重连流程，仅在未开始时生效
     * @return 只有首次调用成功时返回 true
     */
    fun start(): Boolean {
        // Compare-and-set lets only one of several concurrent callers begin the cycle.
        return attempts.compareAndSet(-1, 0)
    }
}
