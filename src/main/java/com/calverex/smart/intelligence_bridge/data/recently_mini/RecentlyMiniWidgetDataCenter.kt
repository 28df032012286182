/*
 * Keeps up to four beans as LiveData; record puts an entry first, drops older copies with its id
 * and trims the tail.
 */
package com.calverex.smart.intelligence_bridge.data.recently_mini

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calverex.smart.intelligence.api.bean.IntelligenceV2Bean

/** The smart page's entries used last, newest first. */
object RecentlyMiniWidgetDataCenter {

    private const val MAX = 4

    private val recentlyWidgets = MutableLiveData<List<IntelligenceV2Bean>>(emptyList())

    fun getRecentlyWidgets(): LiveData<List<IntelligenceV2Bean>> = recentlyWidgets

    fun record(item: IntelligenceV2Bean) {
        val others = recentlyWidgets.value.orEmpty().filter { it.id != item.id }
        // E.g. [A,B,C,D] plus C gives [C,A,B,D]; plus new E gives [E,A,B,C].
        recentlyWidgets.value = (listOf(item) + others).take(MAX)
    }
}
