// Stand-in for the scene business library's grid span helper for scene cards.
package com.calverex.smart.scene.business.util

import android.content.Context

object PadSceneUtil {

    /**
     * Phones show two cards a row; pads show three in portrait and four in landscape. The key names
     * the card kind and is kept for callers that tune one kind.
     */
    fun getSpanCount(isPad: Boolean, context: Context, portrait: Boolean, key: String): Int {
        return when {
            !isPad -> 2
            portrait -> 3
            else -> 4
        }
    }
}
