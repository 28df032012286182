package com.calverex.smart.thingappai.ui.registry

import android.os.Handler
import android.os.Looper
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.observer.ITAAIRecommendEntryDataObserver
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

/**
 * Registry that holds and dispatches recommendation entry-data observers.
 *
 * Dispatch behavior:
 * 1) Resolve observers from weak references and prune released entries.
 * 2) Snapshot resolved observers under lock and copy into a detached list.
 * 3) Dispatch to the observer list using that detached collection.
 * 4) Execute all dispatches on the main thread.
 */
object TAAIRecommendEntryDataObserverRegistry {
    private val observers = CopyOnWriteArrayList<WeakReference<ITAAIRecommendEntryDataObserver>>()
    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun registerObserver(observer: ITAAIRecommendEntryDataObserver) {
        synchronized(lock) {
            if (observers.none { it.get() === observer }) observers.add(WeakReference(observer))
        }
    }

    @JvmStatic
    fun unregisterObserver(observer: ITAAIRecommendEntryDataObserver) {
        synchronized(lock) {
            observers.removeAll(ObserverUnregisterFilter(observer))
        }
    }

    @JvmStatic
    fun notifyRecommendData(abFlowDevOpRecType: AbFlowDevOpRecType, deviceBean: DeviceActionUIBean?, resetDisplay: Boolean) {
        // Wrapping the work in a lambda lets the same block run inline or be posted to the main
        // handler.
        val dispatchBlock = {
            val observersCopy = ArrayList<ITAAIRecommendEntryDataObserver>()
            synchronized(lock) {
                // Pruning and copying under one lock keeps the snapshot consistent with the pruned
                // list.
                cleanupReleasedObserversLocked()
                // Observers are stored as WeakReference, so we restore live instances and keep
                // only non-null values for this dispatch cycle.
                observersCopy.addAll(
                    observers.mapNotNull { ref -> ref.get() }
                )
            }
            for (observer in observersCopy) {
                // If an observer throws, the exception is dropped and the remaining observers are
                // still called.
                runCatching {
                    observer.onDataRecommend(abFlowDevOpRecType, deviceBean, resetDisplay)
                }
            }

        }
        // On the main thread, observers run before this call returns. From any other thread they
        // run later, once the main looper processes the post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatchBlock()
        } else {
            mainHandler.post(dispatchBlock)
        }
    }

    private fun cleanupReleasedObserversLocked() {
        observers.removeAll { it.get() == null }
    }
}
