/*
 * Base record task that takes raw source and sink audio frames from a lazily created input,
 * transforms them on two separate IO coroutine loops and forwards the results to the outer
 * receiver. Each stream has its own bounded queue, transformer instance and scope, so the two
 * never wait on each other. The loops start at construction; start only starts the input, while
 * stop stops the input, clears both queues and cancels both scopes.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioInputStateChangedListener
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.api.IConnectionListener
import com.calverex.smart.earphone.enhance.api.IRecordTask
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 录音任务
 */
abstract class AbsRecordTask(
    val deviceId: String,
    val audioReceiver: IAudioReceiver,
): IRecordTask, IAudioReceiver {

    abstract val tag: String

    abstract fun createAudioInput(): IAudioInput

    abstract fun createTransformer(): IAudioTransformer

    /**
     * Created on first use and wired to this task as its receiver, so the frames it produces
     * arrive in onSourceData and onSinkData.
     */
    val audioInput: IAudioInput by lazy {
        createAudioInput().apply {
            setAudioReceiver(this@AbsRecordTask)
        }
    }

    val transformer by lazy { createTransformer() }

    /**
     * Built separately from transformer, so the sink loop never shares a transformer object with
     * the source loop.
     */
    val transformer2 by lazy { createTransformer() }

    /**
     * Each queue holds at most 300 frames; the offer calls below drop a frame instead of waiting
     * when a queue is full.
     */
    private val sourceQueue = LinkedBlockingQueue<ByteArray>(300)
    private val sinkQueue = LinkedBlockingQueue<ByteArray>(300)

    private val primaryScope = CoroutineScope(Dispatchers.IO)

    private val secondaryScope = CoroutineScope(Dispatchers.IO)

    fun prepare() {
    }

    override fun start() {
        prepare()
        audioInput.onStart()
    }

    init {
        primaryScope.launch {
            // Polling with a 100 ms timeout lets the loop notice cancellation from stop even while
            // no frames arrive.
            while (isActive) {
                sourceQueue.poll(100, TimeUnit.MILLISECONDS)
                    ?.let {
                        val data = transformer.transform(it)
                        onSourceFrame(data)
                        audioReceiver.onSourceData(data)
                    }
            }
        }

        secondaryScope.launch {
            while (isActive) {
                sinkQueue.poll(100, TimeUnit.MILLISECONDS)
                    ?.let {
                        val data = transformer2.transform(it)
                        onSinkFrame(data)
                        audioReceiver.onSinkData(data)
                    }
            }
        }
    }

    open fun onSourceFrame(data: ByteArray) {

    }

    open fun onSinkFrame(data: ByteArray) {

    }

    override fun setInputStateChangedListener(inputStateChangedListener: IAudioInputStateChangedListener) {
        audioInput.addInputStateChangedListener(inputStateChangedListener)
    }

    override fun setParams(params: HashMap<Any, Any>?) {
        audioInput.updateParams(params)
    }

    override fun setConnectionListener(connectionListener: IConnectionListener) {
        audioInput.addConnectionListener(connectionListener)
    }

    override suspend fun onSourceData(data: ByteArray) {
        sourceQueue.offer(data)
    }

    override suspend fun onSinkData(data: ByteArray) {
        sinkQueue.offer(data)
    }

    override fun onDestroy() {
        audioInput.onDestroy()
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        L.e(tag, "onError----errorCode:$errorCode, errorMsg:$errorMsg")
    }

    override fun pause() {
        audioInput.onPause()
    }

    override fun resume() {
        audioInput.onResume()
    }

    override fun stop() {
        audioInput.onStop()
        sourceQueue.clear()
        sinkQueue.clear()
        // Both loops are launched only in init, so once cancelled here they do not run again for
        // this object.
        primaryScope.cancel()
        secondaryScope.cancel()
    }

}
