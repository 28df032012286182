/*
 * Implements the home page logic hub. Blocks are kept per name and run in descending priority,
 * handlers are kept per event name, and each event has a channel whose LiveData carries numbered
 * deliveries. sendEvent runs the event's handlers, may then run the blocks of the same name, and,
 * unless those blocks carry the event themselves, hands the data to the channel on the main
 * thread. Observers are wrapped so they see only deliveries numbered after the point they joined.
 * The maps are guarded by this object's monitor, while blocks and handlers run outside it.
 */
package com.calverex.smart.homepage

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * 首页通用逻辑服务
 */
@ThingService
class HomeCommonLogicService : AbsHomeCommonLogicService() {

    private val blocks = HashMap<String, MutableList<BaseLogicBlock>>()
    private val handlers = HashMap<String, MutableList<BaseLogicBlock>>()
    private val channels = HashMap<String, Channel>()

    /**
     * Events declared with registerEvent: sending one also runs the blocks of its name.
     */
    private val declaredEvents = HashSet<String>()

    /**
     * Blocks that are running now, so a block that sends its own event does not run again.
     */
    private val running = HashSet<String>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private class Delivery(val seq: Int, val data: Any?)

    private class Channel {
        var seq = 0
        var clearedAt = 0
        val live = MutableLiveData<Delivery>()
        /**
         * Maps each caller's observer to the Wrapper that the LiveData actually holds, so
         * removeObserver can find it.
         */
        val wrappers = HashMap<Observer<*>, Observer<Delivery>>()
    }

    /**
     * A sticky observer starts one event back, so the last data reaches it at once.
     */
    private class Wrapper<T>(private val fromSeq: Int, private val observer: Observer<T>) : Observer<Delivery> {
        @Suppress("UNCHECKED_CAST")
        override fun onChanged(value: Delivery) {
            // LiveData hands a newly active observer its stored delivery; for a non-sticky
            // observer that delivery's seq equals fromSeq, so it is dropped.
            if (value.seq > fromSeq) {
                observer.onChanged(value.data as T)
            }
        }
    }

    @Synchronized
    private fun channel(eventName: String) = channels.getOrPut(eventName) { Channel() }

    @Synchronized
    override fun registerBlock(block: BaseLogicBlock) {
        val list = blocks.getOrPut(block.blockName) { mutableListOf() }
        if (!list.contains(block)) {
            list.add(block)
        }
        // Called even for a block already listed, since attach adds the lifecycle observer only
        // once.
        block.attach()
    }

    @Synchronized
    override fun unregisterBlock(blockName: String, block: BaseLogicBlock) {
        blocks[blockName]?.remove(block)
    }

    override fun executeBlock(blockName: String, bundle: Bundle?) {
        val list = synchronized(this) {
            // The sorted copy is taken under the lock, so a block that registers or unregisters
            // blocks while running cannot change the list being walked.
            blocks[blockName]?.sortedByDescending { it.priority() }.orEmpty()
        }
        if (list.isEmpty()) {
            homeBlockLog(TAG, "no block $blockName")
            return
        }
        // Marking the name as running makes a sendEvent of the same name from inside a block skip
        // the blocks and deliver. The finally clause clears the mark even if a block throws.
        synchronized(this) { running.add(blockName) }
        try {
            list.forEach { it.run(bundle) }
        } finally {
            synchronized(this) { running.remove(blockName) }
        }
    }

    override fun sendEvent(eventName: String, data: Any?) {
        // Example: a CommonIntBlock named x gets sendEvent(x, bundle), so carried is true and the
        // block runs. Its own sendEvent(x, 5) finds x running, so the handlers run with null and 5
        // is delivered. Back here, carried returns without a second delivery.
        val (eventHandlers, carried, declared) = synchronized(this) {
            val free = !running.contains(eventName)
            Triple(
                handlers[eventName]?.toList().orEmpty(),
                free && !blocks[eventName].isNullOrEmpty() && (data == null || data is Bundle),
                free && declaredEvents.contains(eventName)
            )
        }
        eventHandlers.forEach { it.run(data as? Bundle) }
        if (carried || declared) {
            executeBlock(eventName, data as? Bundle)
        }
        if (carried) {
            return
        }
        // A LiveData value may only be set on the main thread, so other threads post the delivery.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(eventName, data)
        } else {
            mainHandler.post { deliver(eventName, data) }
        }
    }

    private fun deliver(eventName: String, data: Any?) {
        val channel = channel(eventName)
        channel.live.value = Delivery(++channel.seq, data)
    }

    @Synchronized
    override fun registerEvent(eventName: String) {
        declaredEvents.add(eventName)
        channel(eventName)
    }

    @Synchronized
    override fun registerEventHandler(eventName: String, handler: BaseLogicBlock) {
        val list = handlers.getOrPut(eventName) { mutableListOf() }
        if (!list.contains(handler)) {
            list.add(handler)
        }
        handler.attach()
    }

    @Synchronized
    override fun removeEventHandler(eventName: String, handler: BaseLogicBlock) {
        handlers[eventName]?.remove(handler)
    }

    override fun <T> observeEvent(eventName: String, owner: LifecycleOwner, observer: Observer<T>) {
        val channel = channel(eventName)
        val wrapper = Wrapper(channel.seq, observer)
        channel.wrappers[observer] = wrapper
        channel.live.observe(owner, wrapper)
    }

    override fun <T> observeEventForever(eventName: String, isSticky: Boolean, observer: Observer<T>) {
        val channel = channel(eventName)
        // Example: with seq 3 and clearedAt 0, fromSeq is 2, so delivery 3 arrives at once. After
        // clearCache, clearedAt is 3, fromSeq stays 3 and only delivery 4 onward arrives. Before
        // any event, 0 > 0 fails and fromSeq is 0.
        val wrapper = Wrapper(if (isSticky && channel.seq > channel.clearedAt) channel.seq - 1 else channel.seq, observer)
        channel.wrappers[observer] = wrapper
        channel.live.observeForever(wrapper)
    }

    override fun <T> removeObserver(eventName: String, observer: Observer<T>) {
        val channel = channel(eventName)
        channel.wrappers.remove(observer)?.let { channel.live.removeObserver(it) }
    }

    @Synchronized
    override fun clearCache(blockName: String) {
        channels[blockName]?.let { it.clearedAt = it.seq }
    }

    @Synchronized
    override fun onBlockFinished(blockName: String) {
        homeBlockLog(TAG, "finished $blockName")
        // Drops every block listed under the name, so a later executeBlock finds none and only
        // logs.
        blocks.remove(blockName)
    }

    private companion object {
        const val TAG = "HomeCommonLogicService"
    }
}
