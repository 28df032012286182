// Stand-in for the mini app engine: the menu button of a page without capsule.
package com.zenlanex.smart.gzlminiapp.core.view.navigatorbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class CustomLongClickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs)
