package com.calverex.smart.audio.file.input.pool

import com.calverex.smart.earphone.enhance.bean.PooledByteArray
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel

/**
 * 按数据大小分组的 PooledByteArray 对象池，每组使用一个 Channel 存放空闲对象
 */

class DirectByteBufferPoolNew(private val maxPoolSizePerLayer: Int = 50) {

    /**
     * 1. 数据结构定义
     * Key: 数据的大小 (Int)
     * Value: 无限容量通道 (Channel<PooledByteArray>)
     * - 这就是一组 Channel
     */
    private val channelPools = ConcurrentHashMap<Int, Channel<PooledByteArray>>()

    /**
     * 辅助结构：记录每种 Key 下当前已分配的对象总数（无论是空闲的还是正在使用的）
     * 用于限制每种大小可创建的对象数量
     */
    private val allocatedCounts = ConcurrentHashMap<Int, AtomicInteger>()

    /**
     * 清理所有资源
     */
    fun clearAll() {
        // Close before clearing: an array released afterwards fails its trySend and is dropped,
        // and a thread waiting in receive gets a closed-channel exception.
        channelPools.values.forEach { it.close() }
        channelPools.clear()
        // Counts restart at zero, so each size may again create up to maxPoolSizePerLayer new
        // arrays.
        allocatedCounts.clear()
    }

    /**
     * 根据 DirectByteBuffer 的剩余空间申请对象
     *
     * @param byteBuffer 源 buffer，其剩余内容会被读取到对象中
     * @return 填充好数据的 PooledByteArray
     */
    fun acquire(byteBuffer: ByteBuffer): PooledByteArray? {
        // Layers are keyed by exact byte count, so a 100-byte and a 101-byte buffer never share
        // arrays.
        val size = byteBuffer.remaining()
        if (size <= 0) return null

        // 2. 定位对应的 Channel (懒加载初始化)
        // 如果该 size 还没有对应的 Channel，则新建一个无限容量的 Channel
        val channel = channelPools.getOrPut(size) { Channel<PooledByteArray>(Channel.UNLIMITED) }
        val allocatedCount = allocatedCounts.getOrPut(size) { AtomicInteger(0) }

        // 3. 获取对象 (非阻塞尝试 -> 阻塞等待)
        val pooledArray = getAvailableObject(size, channel, allocatedCount)

        // 4. 内存拷贝 (DirectByteBuffer -> ByteArray)
        return try {
            // This advances byteBuffer's position by size. Each array in a layer is created with
            // that layer's size, so the copy fits exactly.
            byteBuffer.get(pooledArray.data, 0, size) // 精准拷贝 size 大小
            pooledArray.setUsing()
            pooledArray
        } catch (e: Exception) {
            // 拷贝失败时归还对象
            pooledArray.release()
            return null
        }
    }

    /**
     * 核心逻辑：如何从 Channel 中拿到一个可用的数组
     * 逻辑顺序：
     * 1. 尝试从 Channel 拿空闲对象 (Fast Path)
     * 2. 如果 Channel 空了，检查是否还可以新建对象 (Grow Path)
     * 3. 如果既没有空闲对象，也不能新建，则阻塞等待 (Wait Path)
     */
    fun getAvailableObject(
        size: Int,
        channel: Channel<PooledByteArray>,
        allocatedCount: AtomicInteger
    ): PooledByteArray {

        // Step 1: 尝试从通道接收 (非阻塞)
        // 如果通道里有"归还回来的"旧对象，直接返回
        val fromChannel = channel.tryReceive().getOrNull()
        if (fromChannel != null) {
            return fromChannel
        }

        // Step 2: 通道空了，检查是否超过了最大限制
        // 使用 CAS 循环确保线程安全地增加计数
        var currentCount = allocatedCount.get()
        // The count only grows, so at most maxPoolSizePerLayer arrays exist per size. If the cap
        // is zero or less, the caller always ends up waiting below.
        while (currentCount < maxPoolSizePerLayer) {
            // 尝试将 count + 1
            if (allocatedCount.compareAndSet(currentCount, currentCount + 1)) {
                // 成功占坑，创建新对象并返回
                // 注意：这里必须返回对象，而不是发送给 channel，因为这是“借出”状态
                return PooledByteArray(ByteArray(size)) { recycle ->
                    channel.trySend(recycle)
                }
            }
            // 如果 CAS 失败（被其他线程抢先加了），刷新 currentCount 继续尝试
            currentCount = allocatedCount.get()
        }

        // Step 3: 超过限制，且通道为空，阻塞当前线程等待别人归还
        return runBlocking { channel.receive() }
    }
}
