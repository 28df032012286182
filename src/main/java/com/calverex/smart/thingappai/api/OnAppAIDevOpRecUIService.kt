/*
 * Declares the micro-service contract for the on-device recommendation entry: setup with a
 * Context, a support check, the experiment group and the action to show. The observer and
 * reporting hooks default to doing nothing, so subclasses override only what they use.
 */
package com.calverex.smart.thingappai.api

import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.thingappai.bean.AbFlowDevOpRecType
import com.calverex.smart.thingappai.bean.DeviceActionUIBean
import com.calverex.smart.thingappai.observer.ITAAIRecommendEntryDataObserver

/**
 * 端侧实验策略与配置
 */
abstract class OnAppAIDevOpRecUIService : MicroService() {

    abstract fun init(context: Context)

    abstract fun isSupported(): Boolean

    abstract fun getDevOpRecType(): AbFlowDevOpRecType

    /**
     * Nullable, so callers must handle the case where no action is available.
     */
    abstract fun getDeviceActionUI(): DeviceActionUIBean?

    /** Entries that show the recommended device action hear when it changes. */
    open fun registerEntryDataObserver(observer: ITAAIRecommendEntryDataObserver) = Unit

    open fun unregisterEntryDataObserver(observer: ITAAIRecommendEntryDataObserver) = Unit

    open fun reportEntryExposure() = Unit

    open fun reportEntryClick() = Unit

}
