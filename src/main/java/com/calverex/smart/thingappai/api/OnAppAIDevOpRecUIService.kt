package com.calverex.smart.thingappai.api

import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.observer.ITAAIRecommendEntryDataObserver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 端侧实验策略与配置
 */
abstract class OnAppAIDevOpRecUIService : MicroService() {

    abstract fun init(context: Context)

    abstract fun isSupported(): Boolean

    abstract fun getDevOpRecType(): AbFlowDevOpRecType

    /**
     * Nullable, so callers must handle the case where no action UI is available.
     */
    abstract fun getDeviceActionUI(): DeviceActionUIBean?

    private val entryDataObservers = CopyOnWriteArrayList<ITAAIRecommendEntryDataObserver>()

    /** Entries that show the recommended device action hear when it changes. */
    open fun registerEntryDataObserver(observer: ITAAIRecommendEntryDataObserver) {
        entryDataObservers.addIfAbsent(observer)
    }

    open fun unregisterEntryDataObserver(observer: ITAAIRecommendEntryDataObserver) {
        entryDataObservers.remove(observer)
    }

    protected fun notifyEntryDataChanged(resetDisplay: Boolean) {
        val type = getDevOpRecType()
        val bean = getDeviceActionUI()
        entryDataObservers.forEach { it.onDataRecommend(type, bean, resetDisplay) }
    }

    open fun reportEntryExposure() = Unit

    open fun reportEntryClick() = Unit

}
