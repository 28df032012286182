/*
 * Counts device list instances atomically; decrementing at zero leaves zero instead of going
 * negative.
 */
package com.calverex.smart.device.list.api

import java.util.concurrent.atomic.AtomicInteger

object DeviceListInstanceCount {
    private val count = AtomicInteger()

    @JvmStatic
    fun increment(): Int = count.incrementAndGet()

    @JvmStatic
    fun decrement(): Int = count.updateAndGet { if (it > 0) it - 1 else 0 }

    @JvmStatic
    fun get(): Int = count.get()
}
