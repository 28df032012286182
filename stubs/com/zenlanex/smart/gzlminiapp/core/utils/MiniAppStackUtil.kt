// Stand-in for the mini app engine: the pages a mini app has open, with the activity of each, per mini app.
package com.zenlanex.smart.gzlminiapp.core.utils

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class MiniAppStackUtil private constructor() {
    private val events = ArrayList<String>()
    private val pages = ArrayList<Triple<String?, String?, WeakReference<Activity>?>>()

    @Synchronized
    fun push(pageId: String?, pagePath: String?, activity: Activity?) {
        pages.add(Triple(pageId, pagePath, activity?.let { WeakReference(it) }))
    }

    @Synchronized
    fun isRootActivity(activity: Activity?): Boolean {
        val first = pages.firstOrNull()?.third?.get() ?: return true
        return first === activity
    }

    @Synchronized
    fun clear(activity: Activity?) {
        pages.removeAll { it.third?.get() === activity }
    }

    @Synchronized
    fun record(event: String) {
        events.add(event)
    }

    @Synchronized
    fun getRecords(): List<String> = ArrayList(events)

    @Synchronized
    fun getPageIds(): List<String?> = pages.map { it.first }

    companion object {
        private val STACKS = ConcurrentHashMap<String, MiniAppStackUtil>()

        @JvmStatic
        fun getInstance(miniAppId: String?, extraId: String?): MiniAppStackUtil =
            STACKS.getOrPut("$miniAppId#$extraId") { MiniAppStackUtil() }
    }
}
