/*
 * A ViewPager whose two standard view constructors, including the XML one, come from JvmOverloads.
 */
package com.calverex.security.vas.setting.ipc.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class CustomViewpager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
