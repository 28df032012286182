package com.calverex.smart.device.list.api.ui

/**
 * A home item filter that can hand its decisions to a delegate filter, which callers swap when the
 * list changes mode.
 */
abstract class AbsHomeUIItemFilter : IHomeUIItemFilter {

    protected var delegate: IHomeUIItemFilter? = null

    open fun setDelegateFilter(filter: IHomeUIItemFilter?) {
        delegate = filter
    }
}
