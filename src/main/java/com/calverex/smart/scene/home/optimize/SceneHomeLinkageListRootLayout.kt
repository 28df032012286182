package com.calverex.smart.scene.home.optimize

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Root of an automation list page: the room filter above the list, stacked vertically.
 */
class SceneHomeLinkageListRootLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }
}
