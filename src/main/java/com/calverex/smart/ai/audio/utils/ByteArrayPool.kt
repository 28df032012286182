package com.calverex.smart.ai.audio.utils

import java.util.ArrayDeque

/**
 * Reuses audio buffers by exact size. A recycled buffer goes back to its size's queue, at most
 * MAX_PER_SIZE per size; obtain hands out a pooled one or a new one.
 */
class ByteArrayPool private constructor() {

    private val pools = HashMap<Int, ArrayDeque<ByteArray>>()

    @Synchronized
    fun obtain(size: Int): ByteArray {
        return pools[size]?.pollFirst() ?: ByteArray(size)
    }

    @Synchronized
    fun recycle(data: ByteArray?) {
        if (data == null) return
        val queue = pools.getOrPut(data.size) { ArrayDeque() }
        if (queue.size < MAX_PER_SIZE && queue.none { it === data }) {
            queue.addLast(data)
        }
    }

    @Synchronized
    fun clear() {
        pools.clear()
    }

    companion object {
        private const val MAX_PER_SIZE = 16
        private val INSTANCE = ByteArrayPool()

        @JvmStatic
        fun getInstance(): ByteArrayPool = INSTANCE
    }
}
