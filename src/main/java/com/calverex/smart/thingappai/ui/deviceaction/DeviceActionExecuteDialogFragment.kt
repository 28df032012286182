/*
 * Shows a transparent dialog that pages through device action pages in a ViewPager2, with
 * execute-all, next or reject, and close controls. Pages are built off the main thread by
 * SnapshotDataMapper.buildPages and passed to DeviceActionExecuteViewModel.updatePages. They come
 * back through the view model's empty, pages and bulkStates flows, which are collected only while
 * the view is at least STARTED. The current pager index selects both the footer control state and
 * the next-button label, and both are recomputed on each page selection. DevOpRecStat events are
 * deduplicated per page index by two sets that are reset when the view is destroyed.
 */
package com.calverex.smart.thingappai.ui.deviceaction

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.calverex.smart.thingappai.ui.R
import com.calverex.smart.thingappai.ui.stat.DevOpRecStat
import com.calverex.smart.uispecs.component.toast.ThingToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceActionExecuteDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): DeviceActionExecuteDialogFragment {
            return DeviceActionExecuteDialogFragment()
        }
    }

    /**
     * The factory gets an empty list, and the real pages arrive later when loadPages calls
     * updatePages.
     */
    private val viewModelLazy by viewModels<DeviceActionExecuteViewModel> {
        DeviceActionExecuteViewModelFactory(emptyList())
    }

    /**
     * These are assigned in onViewCreated and always read through safe calls, so a handler that
     * runs after onDestroyView has nulled one of them does nothing.
     */
    private var viewPager: ViewPager2? = null
    private var footerView: View? = null
    private var emptyView: View? = null
    private var closeButton: View? = null
    private var executeAllButton: View? = null
    private var executingView: View? = null
    private var finishedView: View? = null
    private var indicatorView: View? = null
    private var nextButton: TextView? = null
    private var pagerAdapter: DeviceActionPagerAdapter? = null

    /**
     * 已发 appear 的页索引。按页只发一次：横滑翻回来不重复上报。
     */
    private val appearedPages = mutableSetOf<Int>()

    /**
     * 已发「操作类」事件（execAll/rejectAll/close）的页索引。同页点多次只发第一次。
     */
    private val reportedPages = mutableSetOf<Int>()

    /**
     * Runs in this order: refresh the footer for the new page, relabel the next button, then
     * report appear once for that page.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            refreshBulkState()
            updateNextButtonText(position)
            trackPageAppeared(position)
        }
    }

    /**
     * Set.add returns true only the first time, so swiping 0→1→0 reports appear for pages 0 and 1
     * only.
     */
    private fun trackPageAppeared(position: Int) {
        if (appearedPages.add(position)) {
            DevOpRecStat.trackDialogAction("appear", position)
        }
    }

    /**
     * One set is shared by every action type, so after "execAll" is reported on page 1, a later
     * "close" on page 1 is not reported.
     */
    private fun trackPageAction(actionType: String, position: Int) {
        if (reportedPages.add(position)) {
            DevOpRecStat.trackDialogAction(actionType, position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.a)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.a, container, false)
    }

    /**
     * Clearing the sets means a recreated view reports appear and actions again for every page.
     */
    override fun onDestroyView() {
        viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        viewPager = null
        footerView = null
        emptyView = null
        pagerAdapter = null
        indicatorView = null
        nextButton = null
        appearedPages.clear()
        reportedPages.clear()
        super.onDestroyView()
    }

    /**
     * The window is sized to MATCH_PARENT in both dimensions each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        // 全屏显示，窗口背景透明
        dialog?.window?.apply {
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.p)
        footerView = view.findViewById(R.id.j)
        emptyView = view.findViewById(R.id.o)
        closeButton = view.findViewById(R.id.b)
        executeAllButton = view.findViewById(R.id.a)
        executingView = view.findViewById(R.id.i)
        finishedView = view.findViewById(R.id.h)
        indicatorView = view.findViewById<View>(R.id.e)
        nextButton = view.findViewById(R.id.c)
        // Each row callback passes its page index along with stableDeviceId, so executeRow knows
        // which page the row belongs to.
        pagerAdapter = DeviceActionPagerAdapter { pagePosition, stableDeviceId ->
            viewModelLazy.executeRow(pagePosition, stableDeviceId)
        }
        viewPager?.adapter = pagerAdapter
        viewPager?.registerOnPageChangeCallback(pageChangeCallback)

        closeButton?.setOnClickListener { onCloseClick(it) }
        executeAllButton?.setOnClickListener { onExecuteAllClick(it) }
        finishedView?.setOnClickListener { onCancelClick(it) }
        nextButton?.setOnClickListener { onNextClick(it) }

        // repeatOnLifecycle cancels the three collectors when the view drops below STARTED and
        // restarts them on return. Each collector has its own child launch so that one suspended
        // collect cannot block the others.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModelLazy.empty.collect { isEmpty ->
                        footerView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
                        // When empty is true, the footer is shown and the pager is hidden. When it
                        // is false, the footer is hidden and the pages decide between the pager
                        // and the empty view.
                        if (isEmpty) {
                            // INVISIBLE 保留 ViewPager 的布局占位
                            viewPager?.visibility = View.INVISIBLE
                            emptyView?.visibility = View.GONE
                        } else {
                            val pages = viewModelLazy.pages.value
                            // all() on a list with no pages returns true, so a missing page list
                            // counts as truly empty, just like a list whose pages are all empty.
                            val trulyEmpty = pages.all { it.isEmpty() }
                            applyEmptyState(trulyEmpty)
                        }
                    }
                }
                launch {
                    viewModelLazy.pages.collect { pages ->
                        pagerAdapter?.setPages(pages)
                    }
                }
                launch {
                    // The emitted list is ignored; refreshBulkState rereads the value for the
                    // pager's current item.
                    viewModelLazy.bulkStates.collect {
                        refreshBulkState()
                    }
                }
            }
        }
        // This runs after the collectors are set up, and its result reaches the UI only through
        // those flows.
        loadPages()
    }

    private fun applyEmptyState(trulyEmpty: Boolean) {
        if (trulyEmpty) {
            emptyView?.visibility = View.VISIBLE
            viewPager?.visibility = View.GONE
            indicatorView?.visibility = View.GONE
            nextButton?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            viewPager?.visibility = View.VISIBLE
            indicatorView?.visibility = View.VISIBLE
            nextButton?.visibility = View.VISIBLE
            updateNextButtonText(viewPager?.currentItem ?: 0)
            // Covers the page visible when content first appears; the set drops a duplicate if
            // onPageSelected already reported it.
            trackPageAppeared(viewPager?.currentItem ?: 0)
        }
    }

    private fun refreshBulkState() {
        val position = (viewPager?.currentItem ?: 0).coerceAtLeast(0)
        // getOrNull falls back to NORMAL when bulkStates is shorter than the page list. For
        // example, with 3 pages and an empty state list, every page shows the execute-all button.
        val state = viewModelLazy.bulkStates.value.getOrNull(position) ?: BulkExecuteState.NORMAL
        applyBulkState(state)
    }

    private fun applyBulkState(state: BulkExecuteState) {
        when (state) {
            BulkExecuteState.NORMAL -> {
                executeAllButton?.visibility = View.VISIBLE
                executingView?.visibility = View.GONE
                finishedView?.visibility = View.GONE
            }
            BulkExecuteState.EXECUTING -> {
                executeAllButton?.visibility = View.GONE
                executingView?.visibility = View.VISIBLE
                finishedView?.visibility = View.GONE
            }
            BulkExecuteState.FINISHED -> {
                executeAllButton?.visibility = View.GONE
                executingView?.visibility = View.GONE
                finishedView?.visibility = View.VISIBLE
            }
        }
    }

    private fun loadPages() {
        viewLifecycleOwner.lifecycleScope.launch {
            // buildPages runs on the IO dispatcher, and updatePages is called back on the
            // lifecycleScope's dispatcher. The launch is tied to the view lifecycle, so destroying
            // the view cancels a pending load.
            val pages = withContext(Dispatchers.IO) { SnapshotDataMapper.buildPages() }
            viewModelLazy.updatePages(pages)
        }
    }

    private fun onCloseClick(view: View) {
        trackPageAction("close", viewPager?.currentItem ?: 0)
        // dismissAllowingStateLoss lets the dialog close even if the host's state has already been
        // saved.
        dismissAllowingStateLoss()
    }

    private fun onExecuteAllClick(view: View) {
        val position = viewPager?.currentItem ?: 0
        // The report is sent only once per page, but executeAll runs on every click.
        trackPageAction("execAll", position)
        viewModelLazy.executeAll(position)
    }

    /**
     * Dismisses the dialog without reporting any action.
     */
    private fun onCancelClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onNextClick(view: View) {
        val pager = viewPager ?: return
        val pageCount = pager.adapter?.itemCount ?: 0
        if (pageCount <= 0) return
        // With 3 pages, tapping on index 2 reports rejectAll, shows a toast and closes the dialog.
        // Tapping on index 1 smooth-scrolls to index 2.
        if (pager.currentItem >= pageCount - 1) {
            // 最后一页：上报拒绝全部并关闭
            trackPageAction("rejectAll", pager.currentItem)
            ThingToast.showToast(requireContext(), getString(R.string.a))
            dismissAllowingStateLoss()
        } else {
            pager.setCurrentItem(pager.currentItem + 1, true)
        }
    }

    private fun updateNextButtonText(position: Int) {
        val pageCount = viewPager?.adapter?.itemCount ?: 0
        // Zero or one page also counts as the last page. With 3 pages, positions 0 and 1 use
        // R.string.b and position 2 uses R.string.c.
        val isLastPage = pageCount <= 1 || position >= pageCount - 1
        nextButton?.setText(if (isLastPage) R.string.c else R.string.b)
    }
}
