/*
 * Walks a view tree depth first and records the text of each visible, non-empty TextView. A view
 * that is not VISIBLE stops the walk into its whole subtree. The LinkedHashSet keeps first-seen
 * order and drops repeated texts.
 */
package com.calverex.smart.language.debug.tool.collect

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The texts shown on the current page, collected from its view tree in drawing order.
 */
object LangCollector {

    private val collected = LinkedHashSet<String>()

    @Synchronized
    fun collect(root: View?) {
        root ?: return
        if (root.visibility != View.VISIBLE) {
            return
        }
        if (root is TextView && !root.text.isNullOrEmpty()) {
            collected.add(root.text.toString())
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                collect(root.getChildAt(i))
            }
        }
    }

    /**
     * Clears first, so texts from an earlier page don't remain; being synchronized, no reader sees
     * the set half rebuilt.
     */
    @Synchronized
    fun recollect(root: View?) {
        collected.clear()
        collect(root)
    }

    @Synchronized
    fun getCollectedStrings(): List<String> = ArrayList(collected)
}
