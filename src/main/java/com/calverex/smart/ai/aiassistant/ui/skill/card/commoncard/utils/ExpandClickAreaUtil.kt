/*
 * Widens a view's touch area by extra pixels on each side through a TouchDelegate on its parent.
 * The work is posted, so the hit rect is read on a later pass instead of straight away.
 */
package com.calverex.smart.ai.aiassistant.ui.skill.card.commoncard.utils

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

object ExpandClickAreaUtil {

    @JvmStatic
    fun expandClickArea(view: View, extra: Int) {
        val parent = view.parent as? View ?: return
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            rect.inset(-extra, -extra)
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }
}
