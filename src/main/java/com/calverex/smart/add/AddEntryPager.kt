/*
 * A FrameLayout page that shows one list of add entries in a RecyclerView, with a loading view
 * stacked above it. When the pager adapter binds the page, setType switches the page's type, shows
 * the progress and builds a fresh AddEntryAdapter from the view model's list for that type.
 * onTabSelected builds the adapter only if none exists yet, then asks the view model to select the
 * tab. The list reports back through OnListChangeCallback: the start of an update hides the
 * progress on the main thread, and a change redraws the whole list.
 */
package com.calverex.smart.add

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.OnListChangeCallback
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.device.list.api.ext.runOnMainThread
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.theme.ThingTheme

@SuppressLint("ViewConstructor")
internal class AddEntryPager(
    context: Context, private val viewModel: AddEntryViewModel,
    private val listener: OnPagerAttachListener
) : FrameLayout(context), OnListChangeCallback {

    /**
     * 1 = NORMAL
     * 2 = DEVICE
     * 3 = SCENE
     */
    private var type: Int = 0
    /**
     * Created lazily but first touched in init, so it is the first child, and the loading layout
     * inflated later sits above it.
     */
    private val recyclerView by lazy {
        val ret = RecyclerView(context)
        ret.layoutManager = LinearLayoutManager(context)
        ret.setHasFixedSize(true)
        ret
    }

    /**
     * Inflating with this page as the root attaches the loading layout on first access and returns
     * the root, so the progress view is found inside it.
     */
    private val progress by lazy {
        val ret: View = inflate(context, R.layout.home_adv_common_loading, this)
        ret.findViewById<View>(R.id.progress)
    }

    init {
        val trim = ThingTheme.getDimen("P4")
        addView(recyclerView, MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            leftMargin = ThingThemeUtil.dp2px(context, trim)
            rightMargin = leftMargin
        })
    }

    /**
     * Any type other than 2 and 3, including the initial 0, falls back to the normal row layout.
     */
    fun layoutForType(type: Int) = when (type) {
        2 -> R.layout.home_adv_recycler_item_add_device
        3 -> R.layout.home_adv_recycler_item_add_scene
        else -> R.layout.home_adv_recycler_item_add_normal
    }

    private fun setAdapter(type: Int) {
        logHome("AddEntryPager => set adapter for type: $type")
        val newList = viewModel.loadEntries(type)
        // Registering this page as the callback and binding the adapter to the list lets later
        // list updates reach onListChanged and onListStartUpdate.
        newList.setListChangeCallback(this)
        val adapter = AddEntryAdapter(context, viewModel, newList, layoutForType(type))
        newList.bindAdapter(adapter)
        recyclerView.adapter = adapter
    }

    fun isType(t: Int): Boolean {
        return type == t
    }

    fun onTabSelected(): Boolean {
        logHome("AddEntryPager => tab selected: $type")
        if (recyclerView.adapter == null) {
            setAdapter(type)
        }
        return viewModel.selectTab(type)
    }

    fun showProgress() {
        logHome("AddEntryPager => showProgress:$type")
        progress.visibility = VISIBLE
        progress.bringToFront()
    }

    /**
     * Hiding goes through runOnMainThread, so the list's update callback can call it.
     */
    fun postHideProgress() {
        runOnMainThread {
            logHome("AddEntryPager => hideProgress:$type")
            progress.visibility = GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        logHome("AddEntryPager => onAttachedToWindow: $type")
        if (listener.isTypeAttachable(type)) {
            showProgress()
        }
    }

    override fun onListChanged(itemCount: Int) {
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun onListStartUpdate() {
        postHideProgress()
    }

    fun setType(type: Int) {

        // Binding the same type again keeps the current adapter, and only a change rebuilds it.
        // Because type starts at 0, the first bind always builds one.
        if (this.type != type) {
            logHome("AddEntryPager => set type: $type")
            showProgress()
            setAdapter(type)
        }
        this.type = type
    }
}
