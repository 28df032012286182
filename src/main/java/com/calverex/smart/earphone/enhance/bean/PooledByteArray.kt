package com.calverex.smart.earphone.enhance.bean

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A byte array lent out by a pool (in use from setUsing); release hands it back through onRecycle.
 */
class PooledByteArray(
    val data: ByteArray,
    private val onRecycle: (PooledByteArray) -> Unit
) {
    private val using = AtomicBoolean(false)

    fun setUsing() {
        using.set(true)
    }

    fun release() {
        using.set(false)
        onRecycle(this)
    }
}
