package com.calverex.smart.homepage.block

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.BaseLogicBlock

/**
 * A block whose data goes to the observers of the event of its name.
 */
abstract class ObservableBaseLogicBlock<T>(lifecycleOwner: LifecycleOwner, blockName: String) :
    BaseLogicBlock(lifecycleOwner, blockName) {

    private var distinct = false
    private var delayMillis = 0
    private var last: Any? = null
    private var dispatched = false
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * With distinct, data equal to the last dispatched is dropped; with a delay, only the last data
     * of a burst goes out once the delay has passed.
     */
    fun setCustomBehavior(distinct: Boolean, delayMillis: Int) {
        this.distinct = distinct
        this.delayMillis = delayMillis
    }

    fun dispatchDataChange(data: T) {
        if (distinct && dispatched && last == data) {
            return
        }
        dispatched = true
        last = data
        if (delayMillis <= 0) {
            send(data)
        } else {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({ send(data) }, delayMillis.toLong())
        }
    }

    private fun send(data: T) {
        serviceOf<AbsHomeCommonLogicService>()?.sendEvent(blockName, data)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy(owner)
    }
}
