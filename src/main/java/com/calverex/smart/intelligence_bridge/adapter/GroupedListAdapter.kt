/*
 * Turns the recently used entries, the widgets and the more-service items into one flat list of
 * header and entry rows, each with a string key. Each setter replaces one input and calls rebuild,
 * which recomputes every row and lets DiffUtil send only the changes to the RecyclerView.
 * attachToRecyclerView adds an insertion observer that feeds the listener set through
 * setOnItemInsertedListener. Tapping an entry records it as recent, then opens its url or runs the
 * scene with its id.
 */
package com.calverex.smart.intelligence_bridge.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.intelligence.api.bean.IntelligenceV2Bean
import com.calverex.smart.intelligence.api.bean.MiniProgramWidgetBean
import com.calverex.smart.intelligence_bridge.MoreAssistantActivity
import com.calverex.smart.intelligence_bridge.R
import com.calverex.smart.intelligence_bridge.data.recently_mini.RecentlyMiniWidgetDataCenter
import com.calverex.smart.scene.api.IThingNewScenePlugin
import com.calverex.smart.scene.api.ThingNewScenePlugin
import com.calverex.smart.sdk.api.IResultCallback
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper

/**
 * The smart page's list: recently used entries, each widget under its name, and a few more
 * services under a header that opens them all (only where showMore).
 */
class GroupedListAdapter @JvmOverloads constructor(
    private val context: Context,
    private val showMore: Boolean = true
) : RecyclerView.Adapter<GroupedListAdapter.RowHolder>() {

    /**
     * key is the row's identity for DiffUtil; header rows have a title and no item, and entry rows
     * have an item and no title.
     */
    class Row(val key: String, val title: String?, val item: IntelligenceV2Bean?)

    class RowHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The rows currently shown; the three input lists below are kept so that any one setter can
     * rebuild every section.
     */
    private var rows: List<Row> = emptyList()
    private var recently: List<IntelligenceV2Bean> = emptyList()
    private var widgets: List<MiniProgramWidgetBean> = emptyList()
    private var serviceItems: List<IntelligenceV2Bean> = emptyList()
    /**
     * Null until setOnItemInsertedListener is called; until then insertions are observed but no
     * one is told.
     */
    private var onItemInserted: ((Int, Boolean) -> Unit)? = null
    private var recyclerView: RecyclerView? = null

    fun setWidgets(widgets: List<MiniProgramWidgetBean>) {
        this.widgets = widgets
        rebuild()
    }

    fun setRecentlyWidgets(items: List<IntelligenceV2Bean>) {
        recently = items
        rebuild()
    }

    fun setServiceItems(items: List<IntelligenceV2Bean>) {
        serviceItems = items
        rebuild()
    }

    /** listener(position, isFirstItem): rows were inserted at position, at or above the first one shown. */
    fun setOnItemInsertedListener(listener: (Int, Boolean) -> Unit) {
        onItemInserted = listener
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // findFirstVisibleItemPosition returns -1 while nothing is shown, and a non-linear
                // layout manager gives 0; the clamp makes an insert at 0 count as the top either
                // way. With row 3 first on screen, an insert at 2 gives true and an insert at 5
                // gives false.
                val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
                onItemInserted?.invoke(positionStart, positionStart <= maxOf(first, 0))
            }
        })
    }

    fun onPageVisible() {
        // Counts entry rows only, because headers have no item.
        L.i(TAG, "shown ${rows.count { it.item != null }} entries")
    }

    private fun rebuild() {
        // Rows go in this order: recently used, then widgets in their given order, then more
        // services. For example, one recent entry A and a scene widget with X and Y give
        // h:recently, r:A, h:scene, scene:X, scene:Y.
        val next = mutableListOf<Row>()
        if (recently.isNotEmpty()) {
            next.add(Row("h:recently", context.getString(R.string.smart_recently_used), null))
            recently.forEach { next.add(Row("r:${it.id}", null, it)) }
        }
        widgets.forEach { widget ->
            val style = widget.miniProgramWidgetStyle
            next.add(Row("h:$style", widget.miniProgramWidgetName, null))
            // Entry keys carry the widget's style as a prefix, so the same id in two widgets stays
            // two separate rows.
            widget.allMiniprograms.forEach { next.add(Row("$style:${it.id}", null, it)) }
        }
        if (serviceItems.isNotEmpty()) {
            next.add(Row(HEADER_MORE, context.getString(R.string.smart_more_service), null))
            serviceItems.forEach { next.add(Row("s:${it.id}", null, it)) }
        }
        val old = rows
        // rows is replaced before the updates are dispatched, so getItemCount already returns the
        // new size when RecyclerView handles the notifications.
        rows = next
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = next.size
            override fun areItemsTheSame(o: Int, n: Int) = old[o].key == next[n].key
            // A row with a matching key keeps its view and is rebound only if its title or entry
            // name changed; a change to the url alone does not count.
            override fun areContentsTheSame(o: Int, n: Int) =
                old[o].title == next[n].title && old[o].item?.name == next[n].item?.name
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val text = TextView(parent.context)
        // Converts 12dp to pixels; for example, a density of 2.75 gives 33.
        val pad = (12 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(pad, pad, pad, pad)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return RowHolder(text)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        val item = row.item
        // Headers are bold and entries normal; every row uses the same plain TextView.
        holder.text.setTypeface(null, if (item == null) Typeface.BOLD else Typeface.NORMAL)
        holder.text.text = item?.name ?: row.title
        // Holders are reused, so each bind sets or clears the listener for the row it now shows.
        holder.text.setOnClickListener(when {
            item != null -> { _ -> open(item) }
            row.key == HEADER_MORE && showMore -> { _ -> openMore(row.title) }
            else -> null
        })
        // setOnClickListener marks a view clickable even when given null, so clickability is set
        // afterwards; only entries, and the more header when showMore is on, stay clickable.
        holder.text.isClickable = item != null || row.key == HEADER_MORE && showMore
    }

    private fun open(item: IntelligenceV2Bean) {
        // Recorded before any check, so an entry counts as recent even when its scene is not
        // found.
        RecentlyMiniWidgetDataCenter.record(item)
        val url = item.url
        // Entries with a url, which are the mini apps from IntelligenceDataCenter, open through
        // GZLWrapper; scene and automation entries have no url and fall through to the scene path.
        if (url != null) {
            GZLWrapper.openUrl(context, url)
            return
        }
        // An id with no matching scene ends here without any feedback.
        val scene = ThingNewScenePlugin.findScene(item.id) ?: return
        PluginManager.service(IThingNewScenePlugin::class.java).sceneServiceInstance().executeService()
            .executeScene(scene, object : IResultCallback {
                override fun onError(code: String?, error: String?) {
                    L.w(TAG, "run ${item.id}: $code $error")
                }

                override fun onSuccess() {
                    L.i(TAG, "ran ${item.id}")
                }
            })
    }

    private fun openMore(title: String?) {
        // The header's title goes to MoreAssistantActivity as the "title" extra.
        context.startActivity(Intent(context, MoreAssistantActivity::class.java).putExtra("title", title))
    }

    private companion object {
        const val TAG = "GroupedListAdapter"
        /**
         * Key of the more-services header; onBindViewHolder compares against it so that only this
         * header opens the full list.
         */
        const val HEADER_MORE = "h:more"
    }
}
