/*
 * A compound view that inflates a round icon-and-label layout into this FrameLayout and fills it
 * from the buttonIcon and buttonName attributes of the ThingCenterControlRoundButton styleable.
 * Without those attributes it shows the default round icon and an empty label. Callers can relabel
 * it later from a string resource.
 */
package com.calverex.smart.call.centercontrol.tactic.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calverex.smart.call.centercontrol.tactic.R
import com.calverex.smart.call.centercontrol.tactic.databinding.CalverexCentercontrolCallRoundButtonLayoutBinding

class ThingCenterControlRoundButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var viewBinding: CalverexCentercontrolCallRoundButtonLayoutBinding
    @DrawableRes
    var iconRes: Int = R.drawable.calverex_centercontrol_round_button_icon
    var buttonName: String = ""

    init {
        initView(context, attrs)
    }

    fun initView(context: Context, attrs: AttributeSet?) {
        // The layout is inflated with no parent and then added as a child, so each call to
        // initView adds another copy of it.
        viewBinding = CalverexCentercontrolCallRoundButtonLayoutBinding.inflate(LayoutInflater.from(context))
        addView(viewBinding.root)
        if (null != attrs) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.ThingCenterControlRoundButton)
            iconRes = array.getResourceId(
                R.styleable.ThingCenterControlRoundButton_buttonIcon,
                R.drawable.calverex_centercontrol_round_button_icon
            )
            buttonName = array.getString(R.styleable.ThingCenterControlRoundButton_buttonName).orEmpty()
            array.recycle()
        }
        viewBinding.ivIcon.setImageResource(iconRes)
        viewBinding.tvName.text = buttonName
    }

    /**
     * Overloads the String property setter by taking a string resource id. It updates both the
     * field and the visible label, whereas assigning buttonName directly leaves the label
     * unchanged.
     */
    fun setButtonName(@StringRes textRes: Int) {
        buttonName = context.getString(textRes)
        viewBinding.tvName.text = buttonName
    }
}
