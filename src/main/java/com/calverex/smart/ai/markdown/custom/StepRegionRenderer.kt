/*
 * Claims the STEP capability so step regions have a renderer, but renders nothing: it supplies a
 * bare View in place of a layout and hides it on every bind.
 */
package com.calverex.smart.ai.markdown.custom

import android.content.Context
import android.view.View
import com.calverex.smart.ai.markdown.custom.base.CustomRegionBlock
import com.calverex.smart.ai.markdown.custom.base.CustomRegionRenderer
import io.noties.markwon.Markwon

/**
 * 步骤区块渲染器，区块本身不展示内容。
 */
class StepRegionRenderer : CustomRegionRenderer {
    override val capability: String = CustomCapability.STEP.capability

    override val layoutRes: Int
        get() = -1

    override fun createView(context: Context): View? = View(context)

    override fun bind(markwon: Markwon, view: View, node: CustomRegionBlock) {
        view.visibility = View.GONE
    }
}
