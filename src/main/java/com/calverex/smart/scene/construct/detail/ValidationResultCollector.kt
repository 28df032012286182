/*
 * Reacts to a validation result pair. When first is true, it opens
 * SceneValidateResultDialogFragment for the activity's operate schema, tagged with the dialog's
 * class name. When first is false, it shows the message in second, or nothing if that is null.
 */
package com.calverex.smart.scene.construct.detail

import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.construct.zigbee.SceneValidateResultDialogFragment
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Pair

/**
 * 条件验证结果收集器
 */
internal class ValidationResultCollector(private val activity: SceneDetailActivity) :
    FlowCollector<Pair<Boolean, String?>> {
    override suspend fun emit(value: Pair<Boolean, String?>) {
        if (value.first) {
            SceneValidateResultDialogFragment
                .newInstance(activity.operateSchema)
                .show(activity.supportFragmentManager, SceneValidateResultDialogFragment::class.java.name)
        } else {
            value.second?.let { error ->
                UIUtil.showMessage(activity, error)
            }
        }
    }
}
