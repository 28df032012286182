/*
 * Installs, at most once per RecyclerView, an observer that calls onInsertCallback when position 0
 * first shows a monitored item type. The view tag holds the pending observer and later true once
 * done, so repeat calls return early.
 */
package com.calverex.smart.homepage.light.room.ktx

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.ui.light.R

fun RecyclerView.registerFirstItemInsertObserver(itemTypes: Array<Int>, onInsertCallback: (RecyclerView) -> Unit) {
    when (val old = getTag(R.id.light_oem_adapter_data_observer)) {
        is Boolean -> {
            return
        }

        is MonitorFirstItemInsertAdapterDataObserver -> {
            if (old.isDone()) {
                StringBuilder().append(hashCode()).append(" already done")
                setTag(R.id.light_oem_adapter_data_observer, true)
            }
            return
        }
    }
    // With no adapter, nothing is registered and no tag is set, so a later call can try again.
    val adapter = adapter ?: return
    val adapterDataObserver =
        MonitorFirstItemInsertAdapterDataObserver(
            observedAdapter = adapter,
            monitorItemTypes = itemTypes,
            onMonitorItemInserted = { onInsertCallback(this) },
            onDone = { StringBuilder().append(hashCode()).append(" done"); setTag(R.id.light_oem_adapter_data_observer, true) },
        )
    StringBuilder().append(hashCode()).append(" register")
    setTag(R.id.light_oem_adapter_data_observer, adapterDataObserver)
    // Items present before registration never raise an insert event, so position 0 is checked here
    // directly.
    if (adapter.itemCount > 0) {
        adapterDataObserver.dispatchItemInserted(type = adapter.getItemViewType(0))
    }
}
