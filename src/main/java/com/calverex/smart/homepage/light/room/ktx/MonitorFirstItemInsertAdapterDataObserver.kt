/*
 * Watches an adapter until its position-0 item has shown monitored view types, calling
 * onMonitorItemInserted once per newly seen type and, when isDone holds, unregistering itself and
 * calling onDone. It registers itself on construction, and only insertions trigger a check.
 */
package com.calverex.smart.homepage.light.room.ktx

import androidx.recyclerview.widget.RecyclerView

internal class MonitorFirstItemInsertAdapterDataObserver(
    private val observedAdapter: RecyclerView.Adapter<*>,
    private val monitorItemTypes: Array<Int>,
    val onMonitorItemInserted: (MonitorFirstItemInsertAdapterDataObserver) -> Unit,
    val onDone: () -> Unit,
) : RecyclerView.AdapterDataObserver() {
    private val insertedItemTypes = HashSet<Int>()

    init {
        observedAdapter.registerAdapterDataObserver(this)
    }

    private fun recordItemType(type: Int) {
        insertedItemTypes.add(type)
        if (isDone()) {
            try {
                observedAdapter.unregisterAdapterDataObserver(this)
                onDone()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Done once the first monitored type was seen, or as many types as are monitored.
    fun isDone(): Boolean =
        insertedItemTypes.contains(monitorItemTypes[0]) || insertedItemTypes.size >= monitorItemTypes.size

    /**
     * Example with types [A, B, C]: seeing A finishes at once; seeing B and then C keeps it open
     * until A arrives.
     */
    fun dispatchItemInserted(type: Int) {
        if (monitorItemTypes.contains(type) && !insertedItemTypes.contains(type)) {
            StringBuilder().append("onItemInserted ").append(type)
            onMonitorItemInserted(this)
            recordItemType(type)
        }
    }

    /**
     * Only the item now at position 0 is checked, whatever range was inserted; an empty adapter is
     * skipped.
     */
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        if (observedAdapter.itemCount <= 0) {
            return
        }
        dispatchItemInserted(observedAdapter.getItemViewType(0))
    }
}
