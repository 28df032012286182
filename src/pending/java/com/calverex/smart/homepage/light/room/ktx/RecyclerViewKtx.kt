/*
 * Keeps a first-insert observer for a RecyclerView in a view tag, so repeated calls reuse it
 * instead of creating another. The tag goes from absent, to the observer, to true once monitoring
 * is done.
 */
package com.calverex.smart.homepage.light.room.ktx

import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.home.ui.light.R

/**
 * 为[RecyclerView]添加数据监听, 监听第一次数据插入事件, 其余次数不做通知;
 *
 * @param itemTypes 需要监听的ItemType
 * @param onInsertCallback 监听的ItemType首次插入时的回调
 * */
fun RecyclerView.tryMonitorFirstItemInsertOnce(itemTypes: Array<Int>, onInsertCallback: (RecyclerView) -> Unit) {
    /// 不要重复创建 AdapterDataObserver
    // 为null时表示从来没有创建过，已经赋值true表示之前执行完毕过了
    val msg: Any? = this.getTag(R.id.light_oem_adapter_data_observer)
    // True means monitoring has finished, so later calls do nothing.
    if (msg is Boolean) return

    if (msg is MonitorFirstItemInsertAdapterDataObserver) {
        // 已监听完毕则改成true，否则保留当前观察者，不再重复注册
        if (msg.isAllItemTypesInserted()) {
            this.setTag(R.id.light_oem_adapter_data_observer, true)
        }
        return
    }

    // Without an adapter nothing is stored, so a later call tries again.
    val adapter = this.adapter ?: return

    val observer = MonitorFirstItemInsertAdapterDataObserver(
        adapter = adapter,
        monitorItemTypes = itemTypes,
        onMonitorItemInserted = { onInsertCallback(this@tryMonitorFirstItemInsertOnce) },
        onDone = {
            /// 执行完毕后不置空，但会改成true，下次不会在跑这里的监听逻辑了
            this@tryMonitorFirstItemInsertOnce.setTag(R.id.light_oem_adapter_data_observer, true)
        },
    )
    this.setTag(R.id.light_oem_adapter_data_observer, observer)
    /// 初始状态已经插入就立即监测
    if (adapter.itemCount <= 0) return
    // Data already in the adapter is reported at once through the first row's view type. An empty
    // adapter skips this step.
    observer.notifyItemTypeInserted(adapter.getItemViewType(0))
}
