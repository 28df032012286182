package com.calverex.smart.panel.common.api.addon

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Root of a page that add-ons attach to: the add-ons' views go into its containers.
 */
class AddOnRootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
