package com.calverex.smart.intelligence_bridge.utils

import android.app.Activity
import android.view.View
import android.widget.PopupMenu

/** A popup menu under an anchor; the listener gets the chosen position and item. */
object PopoverMenuHelper {

    class MenuItem(val title: String, val iconRes: Int, val data: Any?)

    fun showMenu(activity: Activity, anchor: View, items: List<MenuItem>, listener: (Int, MenuItem) -> Unit) {
        val popup = PopupMenu(activity, anchor)
        items.forEachIndexed { index, item ->
            popup.menu.add(0, index, index, item.title).setIcon(item.iconRes)
        }
        popup.setOnMenuItemClickListener {
            listener(it.itemId, items[it.itemId])
            true
        }
        popup.show()
    }
}
