// Stand-in for the mini app engine's pull-to-refresh header view: a plain frame.
package com.zenlanex.smart.gzlminiapp.core.pullrefresh

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MiniAppRefreshHeadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
