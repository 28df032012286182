/*
 * Combines registered UI item filters with AND logic: an id is accepted only if every added filter
 * accepts it, and when no filter is registered every id passes.
 */
package com.calverex.smart.device.list.filter

import com.calverex.smart.device.list.api.ui.AbsHomeUIItemFilter
import com.calverex.smart.device.list.api.ui.IHomeUIItemFilter
import java.util.concurrent.CopyOnWriteArrayList

internal class HomeUIItemFilterImpl : AbsHomeUIItemFilter() {
    /**
     * A copy-on-write list lets filters be added while accept is iterating, without a concurrent
     * modification error.
     */
    private val filters = CopyOnWriteArrayList<IHomeUIItemFilter>()

    override fun accept(id: String): Boolean {
        if(filters.isNotEmpty()){
            for (filter in filters) {
                if(!filter.accept(id)){
                    return false
                }
            }
        }
        return true
    }

    override fun addFilter(iHomeUIItemFilter: IHomeUIItemFilter) {
        filters.add(iHomeUIItemFilter)
    }

}
