/*
 * A compound view that inflates an icon-and-label layout into this FrameLayout and fills it from
 * the buttonIcon and buttonName XML attributes of the ThingCenterControlDoorControlButton
 * styleable. Without those attributes it shows the default door-control icon and an empty label.
 */
package com.calverex.smart.call.centercontrol.tactic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.calverex.smart.call.centercontrol.tactic.R
import com.calverex.smart.call.centercontrol.tactic.databinding.CalverexCentercontrolCallDoorControlButtonLayoutBinding

class ThingCenterControlDoorControlButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var viewBinding: CalverexCentercontrolCallDoorControlButtonLayoutBinding
    @DrawableRes
    var iconRes: Int = R.drawable.calverex_centercontrol_door_control_button_icon
    var buttonName: String = ""

    init {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        viewBinding = CalverexCentercontrolCallDoorControlButtonLayoutBinding.inflate(LayoutInflater.from(context))
        addView(viewBinding.root)
        if (null != attrs) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ThingCenterControlDoorControlButton)
            iconRes = array.getResourceId(
                R.styleable.ThingCenterControlDoorControlButton_buttonIcon,
                R.drawable.calverex_centercontrol_door_control_button_icon
            )
            // A missing attribute yields null, which becomes an empty label.
            buttonName = array.getString(R.styleable.ThingCenterControlDoorControlButton_buttonName).orEmpty()
            // Must come after the reads, because the TypedArray cannot be used once it is
            // recycled.
            array.recycle()
        }
        viewBinding.ivIcon.setImageResource(iconRes)
        viewBinding.tvName.text = buttonName
    }
}
