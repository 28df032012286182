/*
 * Makes the scene name editable when the emitted flag is true. It adds a tinted edit icon to the
 * name text and sets a debounced click that puts the view model into name editing. A false value
 * changes nothing, so an icon or click handler that was set earlier stays in place.
 */
package com.calverex.smart.scene.construct.detail

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import com.calverex.smart.scene.business.util.UIUtil
import com.calverex.smart.scene.construct.R
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.util.TextViewDrawableShader
import kotlinx.coroutines.flow.FlowCollector

/**
 * 情景名称视图收集器
 */
internal class SceneNameViewCollector(private val activity: SceneDetailActivity) : FlowCollector<Boolean> {
    override suspend fun emit(isEditable: Boolean) {
        if (isEditable) {
            activity.binding.tvSceneName.apply {
                val editDrawable = ContextCompat.getDrawable(context, R.drawable.ic_edit)
                editDrawable?.let {
                    // The icon goes into the third of the four drawable slots, tinted with the
                    // theme's B1 n3 color; if the drawable can't be loaded, no icon is set but the
                    // click is still wired.
                    TextViewDrawableShader.tintDrawables(
                        activity.binding.tvSceneName,
                        arrayOf(null, null, it, null),
                        ColorStateList.valueOf(ThingTheme.B1().n3)
                    )
                }
                // Each true emission sets the icon and the click handler again.
                UIUtil.setDebouncedClick(activity.binding.tvSceneName, { onEditClick() })
            }
        }
    }

    /**
     * 编辑按钮点击事件
     */
    private fun onEditClick() {
        activity.viewModel.setNameEditing(true)
    }
}
