/*
 * Shows a full-screen translucent dialog that lists the user's families in a TV pad layout and
 * lets them switch to one. showPanel builds the dialog lazily, marks a show as pending, shows a
 * loading indicator and asks HomeFuncPresenter for the list. The presenter answers through
 * IHomeFuncView: updateFamilyList feeds TvHomeFamilyAdapter, and getListSuccess shows the dialog
 * only while a show is pending. Selecting an item, the Back key, a tap outside the panel, a failed
 * load or a family-shift notification all dismiss it. release must run when the owning activity
 * goes away, to unregister the observer and drop the view references.
 */
package com.calverex.smart.homepage.light.room.dpc

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.calverex.smart.family.api.AbsFamilyBusinessService
import com.calverex.smart.familylist.ui.bean.FamilyItem
import com.calverex.smart.familylist.ui.presenter.HomeFuncPresenter
import com.calverex.smart.familylist.ui.util.StatUtil
import com.calverex.smart.familylist.ui.view.IHomeFuncView
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.homepage.light.room.dpc.util.TvHomeFocusPolicy
import com.calverex.smart.homepage.light.room.dpc.widget.family.TvHomeFamilyAdapter
import com.calverex.smart.uispecs.component.ProgressUtils

/**
 * TV 家庭切换弹窗（PAD 样式）。
 */
class TvFamilyPadPopup(
    var activity: Activity
) : IHomeFuncView {

    /**
     * Built once by createDialog and reused by later showPanel calls; only release resets it to
     * null, which makes the next showPanel build a new one.
     */
    var dialog: Dialog? = null

    var presenter: HomeFuncPresenter? = null

    var adapter: TvHomeFamilyAdapter? = null

    var recyclerView: RecyclerView? = null

    var panelView: View? = null

    /**
     * True from showPanel's request until the list result or a dismissal; getListSuccess shows the
     * dialog only while it is set, so a result that arrives after dismissal is ignored.
     */
    var showPending = false

    var familyChangeObserver: OnFamilyChangeObserver? = null

    override fun getListSuccess() {
        ProgressUtils.hideLoading()
        if (!showPending) {
            return
        }
        // 首次收到数据且弹窗尚未创建时 → 立刻创建并显示
        createDialog()
        dialog?.apply {
            show()
            showPending = false
            // The style is applied again after show, posted to the panel's queue so that it runs
            // after the dialog is on screen.
            panelView?.let { panel -> panel.post { applyPanelStyle(panel) } }
            scrollToSelected()
        }
    }

    override fun getListFailed(errorCode: String?, errorMsg: String?) {
        L.i(TAG, "getListFailed: $errorCode, $errorMsg")
        ProgressUtils.hideLoading()
        showPending = false
        dismissPanel()
    }

    override fun updateFamilyList(familyList: List<FamilyItem>) {
        adapter?.submitList(familyList)
        // 数据刷新后，若弹窗已显示则确保选中项可见
        if (dialog?.isShowing == true) {
            scrollToSelected()
        }
    }

    /**
     * 应用 TV 面板样式：圆角背景，列表背景透明。
     */
    fun applyPanelStyle(panelRoot: View) {
        val panelContainer = panelRoot.findViewById<View>(R.id.panel_container) ?: return
        val density = activity.resources.displayMetrics.density
        // The radius is 24 density-independent pixels, so at density 2.0 it is 48 px.
        val cornerRadiusPx = (24f * density)
        val bgDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = cornerRadiusPx
            setColor(0xFF1A1A1A.toInt())
        }
        panelContainer.background = bgDrawable
        // Clearing the tint stops a tint from the layout recoloring the new dark drawable.
        ViewCompat.setBackgroundTintList(panelContainer, null)

        val rvFamilies = panelRoot.findViewById<RecyclerView>(R.id.rv_families)
        rvFamilies?.setBackgroundColor(Color.TRANSPARENT)
    }

    fun dismissPanel() {
        ProgressUtils.hideLoading()
        dialog?.dismiss()
        showPending = false
    }

    fun createDialog() {
        // The guard makes repeated calls keep the existing views, adapter and presenter.
        if (dialog != null) return

        val panelRoot = LayoutInflater.from(activity).inflate(R.layout.tv_family_switch_panel, null)
        panelView = panelRoot

        val rv = panelRoot.findViewById<RecyclerView>(R.id.rv_families)
        recyclerView = rv
        adapter = TvHomeFamilyAdapter(activity) { item -> onFamilySelected(item) }
        rv.layoutManager =
            LinearLayoutManager(activity)
        rv.adapter = adapter

        // The focus policy reads the selected index lazily through the lambda and falls back to 0
        // when there is no adapter.
        TvHomeFocusPolicy.configurePanelFocus(panelRoot) { adapter?.selectedIndex() ?: 0 }

        applyPanelStyle(panelRoot)

        panelRoot.findViewById<View>(R.id.root_overlay).setOnClickListener {
            dismissPanel()
        }
        // The empty listener consumes taps inside the panel, so only taps on the surrounding
        // overlay dismiss it.
        panelRoot.findViewById<View>(R.id.panel_container).setOnClickListener { }

        presenter = HomeFuncPresenter(activity, this)

        registerFamilyObserver()

        dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).apply {
            setContentView(panelRoot)
            setCancelable(true)
            // 返回键抬起时关闭弹窗
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    dismiss()
                    true
                } else {
                    false
                }
            }
            // This covers every dismissal path, including ones that bypass dismissPanel, so the
            // loading indicator and the pending flag never outlive the dialog.
            setOnDismissListener {
                ProgressUtils.hideLoading()
                showPending = false
            }
            window?.let {
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
    }

    fun scrollToSelected() {
        val rv = recyclerView ?: return
        TvHomeFocusPolicy.scrollToItemSafely(rv, adapter?.selectedIndex() ?: 0)
    }

    fun onFamilySelected(item: FamilyItem) {
        // An item with dealStatus 1 is switched to directly through the business service, and any
        // other status goes to the presenter. Both paths close the panel and then record the same
        // statistics event.
        if (item.dealStatus == 1) {
            switchFamily(item)
            dismissPanel()
        } else {
            presenter?.handleFamilyItem(item)
            dismissPanel()
        }
        StatUtil.trackEvent("4nkLHIXlRlUwpXPzZ8euM")
    }

    fun switchFamily(familyItem: FamilyItem) {
        // If the service lookup gives null, no switch happens, but the panel still closes.
        val familyService = MicroContext.findServiceByName(
            AbsFamilyBusinessService::class.java.name
        ) as AbsFamilyBusinessService?
        familyService?.shiftFamily(activity, familyItem.id, familyItem.title, null)
    }

    fun registerFamilyObserver() {
        // The guard stops a second observer from being registered while one is still held.
        if (familyChangeObserver != null) return
        familyChangeObserver = object : OnFamilyChangeObserver {
            // A family shift from any source closes the panel.
            override fun onFamilyShift(homeId: Long, homeName: String?) {
                ProgressUtils.hideLoading()
                dismissPanel()
            }
        }
        val familyService = MicroContext.findServiceByName(
            AbsFamilyService::class.java.name
        ) as AbsFamilyService?
        familyService?.registerFamilyChangeObserver(familyChangeObserver)
    }

    fun unregisterFamilyObserver() {
        val observer = familyChangeObserver ?: return
        val familyService = MicroContext.findServiceByName(
            AbsFamilyService::class.java.name
        ) as AbsFamilyService?
        familyService?.unregisterFamilyChangeObserver(observer)
        // Clearing the field lets registerFamilyObserver register again when a later createDialog
        // runs.
        familyChangeObserver = null
    }

    fun showPanel(anchor: View) {
        // Calls made while the dialog is visible neither reload the list nor show another loading
        // indicator.
        if (dialog?.isShowing == true) {
            // 弹窗已显示时仅重新应用样式
            panelView?.let { applyPanelStyle(it) }
            return
        }
        // createDialog must come first because it creates the presenter used two lines below.
        createDialog()
        showPending = true
        ProgressUtils.showLoading(activity)
        presenter?.requestFamilyList()
    }

    fun isForActivity(act: Activity): Boolean {
        // Compares by reference identity, so a recreated instance of the same activity class does
        // not match.
        return activity === act
    }

    /**
     * Unregisters first, then destroys the presenter and closes the dialog before it drops the
     * references; after this, showPanel rebuilds everything.
     */
    fun release() {
        unregisterFamilyObserver()
        presenter?.onDestroy()
        dismissPanel()
        dialog = null
        presenter = null
        adapter = null
        panelView = null
        recyclerView = null
    }

    companion object {
        private const val TAG = "TvFamilyPadPopup"
    }
}
