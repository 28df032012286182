/*
 * Updates the filter bar whenever the selected device-search conditions are emitted. It only does
 * so while the view model's normal scene list is null or empty, replacing the filter adapter's
 * contents with a single FilterBean. When scenes are present, this collector leaves filterAdapter
 * as it is.
 */
package com.calverex.smart.scene.home.optimize

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.home.adv.api.bean.DeviceSearchConditionsBean
import com.calverex.smart.scene.business.extensions.hashOf

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集 selectedConditions。
 *
 * 仅当 `viewModel.normalScenes.value` 没有内容时才 submit filterAdapter。
 */
private class ConditionsCollector(private val fragment: OptimizeManualListFragment) :
    FlowCollector<DeviceSearchConditionsBean?> {
    /**
     * Each emitted value, including null, is passed straight on.
     */
    override suspend fun emit(value: DeviceSearchConditionsBean?) {
        onConditionsCollected(value)
    }

    private suspend fun onConditionsCollected(it: DeviceSearchConditionsBean?) {
        StringBuilder().append("selectedConditionsBean on collect, ")
                .append("conditionCount: ${it?.conditionCount}@${it.hashOf()}")
        if (fragment.viewModel.normalScenes.value.isNullOrEmpty()) {
            // This branch runs only when normalScenes is null or empty, so the count is always 0.
            // A null list takes the ?: 0 fallback, and an empty list has size 0.
            fragment.filterAdapter?.submitList(arrayListOf(
                FilterBean(it, fragment.viewModel.normalScenes.value?.size ?: 0)))
            L.i("OptimizeManualListFragment_-submit", "filterAdapter submit conditionCount-1: ${fragment.viewModel.selectedConditions.value?.conditionCount}")
        }
    }
}
