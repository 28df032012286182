package com.calverex.smart.login.ui.widget

import android.content.Context
import android.util.AttributeSet

/**
 * The six-digit verification code field.
 */
class VerifyCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    InputView(context, attrs, 6)
