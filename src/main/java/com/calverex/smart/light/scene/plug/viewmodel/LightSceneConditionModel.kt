/*
 * Holds the scene conditions being edited and the AND/OR match type, and builds the list of
 * condition entries (entityType 6 and 1) with their enabled flags. Every method that changes
 * conditions or match type ends with refreshConditionItems, so conditionItems always follows the
 * latest state. conditionRemoved records whether a removal happened since the last setConditions.
 */
package com.calverex.smart.light.scene.plug.viewmodel

import androidx.lifecycle.ViewModel
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.scene.business.R
import com.calverex.smart.scene.model.condition.ConditionItem
import com.calverex.smart.scene.model.condition.SceneCondition
import com.calverex.smart.scene.model.constant.ConditionMatch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LightSceneConditionModel() : ViewModel() {

    private val _matchType = MutableStateFlow(ConditionMatch.MATCH_TYPE_OR)
    val matchType: StateFlow<ConditionMatch> = _matchType
    private val _sceneConditions = MutableStateFlow<List<SceneCondition>>(emptyList())
    val sceneConditions = _sceneConditions.asStateFlow()
    private val _conditionItems = MutableStateFlow<List<ConditionItem>>(emptyList())
    val conditionItems = _conditionItems.asStateFlow()

    /**
     * Only removeCondition sets this, and only setConditions clears it. updateCondition leaves it
     * unchanged.
     */
    var conditionRemoved = false
        private set

    init {
        // At creation the list is empty and the match type is OR, so both entries start enabled.
        refreshConditionItems()

    }

    private fun refreshConditionItems() {
        // AND items are used only in AND mode when at least one condition has entityType 6.
        // Otherwise OR items are used. Example: AND mode with a single entityType 1 condition
        // gives OR items.
        if (_sceneConditions.value.isNotEmpty() && matchType.value == ConditionMatch.MATCH_TYPE_AND) {
            val deviceCondition =
                _sceneConditions.value.find { it.entityType == 6 }
            if (deviceCondition == null) {
                _conditionItems.value = orConditionItems()
                return
            }
            _conditionItems.value = andConditionItems()
            return
        }
        _conditionItems.value = orConditionItems()
    }

    private fun andConditionItems(): List<ConditionItem> {
        // The entityType 6 entry is always enabled here.
        val deviceCondition = ConditionItem(
            R.drawable.scene_ic_device_condition,
            R.string.scene_device_condition_title,
            R.string.scene_device_condition_desc,
            6,
            isEnable = true
        )
        // Enabled only at three or more conditions. Example: 2 conditions leaves it disabled.
        val weatherCondition = ConditionItem(
            R.drawable.scene_ic_weather_condition,
            R.string.scene_weather_condition_title,
            R.string.scene_weather_condition_desc,
            1,
            isEnable = sceneConditions.value.size >= 3
        )
        return listOf(deviceCondition, weatherCondition)
    }

    /**
     * In OR mode both entries are enabled only when there are fewer than 3 conditions.
     */
    private fun orConditionItems(): List<ConditionItem> {
        // Example: with 2 conditions both entries are enabled, and with 3 both are disabled.
        val deviceCondition = ConditionItem(
            R.drawable.scene_ic_device_condition,
            R.string.scene_device_condition_title,
            R.string.scene_device_condition_desc,
            6,
            isEnable = sceneConditions.value.size < 3
        )
        val weatherCondition = ConditionItem(
            R.drawable.scene_ic_weather_condition,
            R.string.scene_weather_condition_title,
            R.string.scene_weather_condition_desc,
            1,
            isEnable = sceneConditions.value.size < 3
        )
        return listOf(deviceCondition, weatherCondition)
    }

    /**
     * 是否有多个 entityType 为 6 的条件
     *
     * @return true 有多个 entityType 为 6 的条件
     *
     */
    fun hasMultipleAndConditions(): Boolean {
        // sceneConditions 是 List<SceneCondition>
        val andConditions = ArrayList<Int?>()

        // 遍历列表
        for (cond in sceneConditions.value) {
            // 检查 entityType 是否类型为6
            if (6 == cond.entityType) {
                // Only the count matters. More than one match means the result is true.
                andConditions.add(cond.entityType)
            }
        }

        // 如果 andConditions 的大小大于1，则返回 true，否则返回 false
        return andConditions.size > 1
    }

    fun removeCondition(position: Int) {
        // Out-of-range positions are ignored and the flag stays unchanged.
        if (position < 0 || position >= _sceneConditions.value.size) {
            return
        }
        conditionRemoved=true
        L.i("removeCondition-", "removeCondition:position:$position")
        // Reads the same value as _sceneConditions, through its read-only view.
        val currentList = sceneConditions.value.toMutableList()
        currentList.removeAt(position)
        _sceneConditions.value = currentList
        refreshConditionItems()
    }

    fun setConditions(conditions: List<SceneCondition>) {
        _sceneConditions.value = conditions
        // A fresh list starts with no removal recorded.
        conditionRemoved = false
        refreshConditionItems()
    }

    fun updateCondition(sceneCondition: SceneCondition?, conditionIndex: Int?) {
        // A null condition does nothing. An out-of-range index keeps the list unchanged but still
        // refreshes the items.
        sceneCondition?.let {
            val currentList = _sceneConditions.value.toMutableList()
            if (conditionIndex != null && conditionIndex in currentList.indices) {
                currentList[conditionIndex] = it
            }
            _sceneConditions.value = currentList
            refreshConditionItems()
        }
    }

    fun updateMatchType(updateMatch: ConditionMatch) {
        L.i("matchType-", "matchType:${updateMatch.type}")
        _matchType.value = updateMatch
        // The items depend on the match type, so they are rebuilt here.
        refreshConditionItems()
    }

}
