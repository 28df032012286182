/*
 * Shows a row of room-category tabs linked to a ViewPager2 taken from a shared data source, plus a
 * manage entry, inside a RecyclerView item. bindData drives the work: it resets the remembered tab
 * when the room id changes, and it rebuilds titles and a TabLayoutMediator only when the ordered
 * tab keys change. It then reselects the remembered index and posts updateTabs, so the tab views
 * the mediator creates are configured after they exist. selectedTab is shared state: the
 * page-change listener registered in init writes it, and bindData reads it. restyleTabs re-runs on
 * tab selection and focus callbacks, and it exits early unless LightHomeWindowMonitor reports TV
 * UI mode.
 */
package com.calverex.smart.homepage.light.room.dpc.widget.tab

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.dpcore.datasource.AbstractShareDataSource
import com.calverex.smart.dpcore.datasource.source.OnViewPage2ChangeCallback
import com.calverex.smart.dpcore.datasource.source.Page2ChangeCallback
import com.calverex.smart.home.ui.light.databinding.LightRoomTabsLayoutBinding
import com.calverex.smart.homepage.light.room.dpc.bean.LightRoomDeviceDataBean
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeLayoutMode
import com.calverex.smart.homepage.light.room.dpc.util.LightHomeWindowMonitor
import com.calverex.smart.homepage.light.room.dpc.util.LightTabUtil
import com.calverex.smart.homepage.light.room.dpc.util.TvHomeFocusPolicy
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.theme.R
import com.calverex.smart.uispecs.component.util.ViewUtil

/**
 * 房间Tab ViewHolder
 * 处理房间分类的Tab展示和切换
 */
class LightRoomTabViewHolder(
    private val binding: LightRoomTabsLayoutBinding,
    private val dataSource: AbstractShareDataSource<Page2ChangeCallback, String>?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Holds the most recent non-null bean passed to bindData.
     */
    private var currentBean: LightRoomDeviceDataBean? = null
    /**
     * Index of the tab to restore on the next bind. The pager callback updates it, and a room
     * change resets it to 0.
     */
    private var selectedTab = 0
    /**
     * Room id from the previous non-null bind. It stays null until then, so the first bind always
     * resets selectedTab.
     */
    private var lastRoomId: Long? = null
    /**
     * Mediator linking tabLayout to the pager. It is detached before a replacement is created, so
     * an old one does not keep regenerating tabs.
     */
    private var tabMediator: TabLayoutMediator? = null
    /**
     * Ordered tab keys from the last rebuild, compared by list equality to decide whether tabs
     * must be rebuilt.
     */
    private var tabKeys: List<Int> = emptyList()
    /**
     * Maps each tab key to its display title, resolved when the keys change.
     */
    private var tabTitles: Map<Int, String> = emptyMap()

    /**
     * setupViews runs once at construction. The tab listener then restyles all tabs on every
     * select, unselect and reselect.
     */
    init {
        setupViews()
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                L.i("LightRoomDSLFragment", "${hashCode()}: onTabSelected position=${tab?.position ?: 0}")
                restyleTabs()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                restyleTabs()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                restyleTabs()
            }
        })
        // Only records the page position, with no restyle or rebind, so the index takes effect on
        // the next bindData. If dataSource or its data is null, no listener is registered.
        dataSource?.data()?.addPageChangeListener(object : OnViewPage2ChangeCallback {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                L.i("LightRoomDSLFragment", "setViewPageCallback onPageSelected=$position")
                selectedTab = position
            }
        })
    }
    /**
     * Multiplies by screen density and truncates, for example 10dp at density 2.75 gives 27.5,
     * which becomes 27px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * binding.root.resources.displayMetrics.density).toInt()
    }

    /**
     * Depth-first search that returns the view itself if it is a TextView, otherwise the first
     * TextView in child order, or null if there is none.
     */
    private fun findTextView(view: View): TextView? {
        if (view is TextView) return view
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val child = view.getChildAt(index)
                val result = findTextView(child)
                if (result != null) return result
            }
        }
        return null
    }

    /**
     * 重新应用Tab样式：选中或获焦的 Tab 使用强调色，获焦的 Tab 加背景
     */
    private fun restyleTabs() {
        if (!LightHomeWindowMonitor.isTvUiMode(binding.root.context)) return
        val accentColor = ContextCompat.getColor(binding.root.context, R.color.Y)
        val currentTab = binding.tabLayout.selectedTabPosition
        // Treats the TabLayout's first child as the strip holding one view per tab. If that child
        // is not a ViewGroup, nothing is styled.
        val tabStrip = binding.tabLayout.getChildAt(0) as? ViewGroup ?: return
        
        // Every style is computed from the current selection and focus during the loop, and
        // applied only after the loop ends.
        val updates = mutableListOf<() -> Unit>()
        
        for (index in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(index)
            // A tab view without any TextView is skipped and keeps its previous styling.
            val textView = findTextView(tabView) ?: continue
            val selected = index == currentTab
            val focused = tabView.isFocused
            
            // Selected or focused tabs get the accent text color, and only focused tabs get the
            // dark background. For example, a selected but unfocused tab shows accent text on a
            // transparent background.
            val textColor = if (selected || focused) accentColor else Color.parseColor("#F4F4F4")
            val textSize = 18f
            val bgColor = if (focused) Color.parseColor("#4D280E") else Color.TRANSPARENT
            
            updates.add {
                textView.setTextColor(textColor)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize)
                
                // A new drawable with 10dp corners is built for each tab on each pass instead of
                // mutating the existing background.
                val background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = dpToPx(10).toFloat()
                    setColor(bgColor)
                }
                tabView.background = background
            }
        }
        
        updates.forEach { update -> update() }
    }

    /**
     * 根据布局模式更新 TabMode
     */
    private fun updateTabMode() {
        // If the profile is null, isDualMode is false and the root-type rule decides the mode.
        val currentProfile = LightHomeWindowMonitor.currentProfile
        
        val isDualMode = currentProfile?.layoutMode == LightHomeLayoutMode.DOUBLE
        
        // Outside double mode, a ConstraintLayout root gives MODE_FIXED and any other root gives
        // MODE_SCROLLABLE.
        val isConstraintLayout = binding.root is ConstraintLayout
        
        // 双列模式下使用可滚动模式
        if (isDualMode) {
            binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            // 其他模式下根据根布局类型设置tabMode
            val tabMode = if (isConstraintLayout) TabLayout.MODE_FIXED else TabLayout.MODE_SCROLLABLE
            binding.tabLayout.tabMode = tabMode
        }
    }

    private fun setupViews() {
        // Outside TV UI mode, the root and manage entry keep the styling from the layout.
        if (!LightHomeWindowMonitor.isTvUiMode(binding.root.context)) return
        
        binding.root.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
            // the top corners are rounded by 20dp.
            cornerRadii = floatArrayOf(
                dpToPx(20).toFloat(), dpToPx(20).toFloat(),
                dpToPx(20).toFloat(), dpToPx(20).toFloat(),
                0f, 0f, 0f, 0f
            )
            setColor(Color.parseColor("#1A1A1A"))
        }
        binding.root.setPadding(dpToPx(14), dpToPx(8), dpToPx(14), dpToPx(8))

        // 管理入口样式与按键处理
        binding.managerLayout.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(10).toFloat()
            setColor(Color.parseColor("#34373D"))
        }
        // Making the entry focusable lets D-pad focus land on it. The key listener turns a center
        // or enter release into a click and consumes only that release, so key-down events return
        // false.
        binding.managerLayout.isFocusable = true
        binding.managerLayout.isFocusableInTouchMode = true
        binding.managerLayout.isClickable = true
        binding.managerLayout.setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                view.performClick()
                true
            } else {
                false
            }
        }
    }

    /**
     * 配置每个 Tab 视图的间距、焦点与按键处理，并刷新 Tab 标题
     */
    private fun updateTabs(tabKeys: List<Int>) {
        // Reached through a post from bindData, so the mediator has already created the tab views.
        if (!LightHomeWindowMonitor.isTvUiMode(binding.root.context)) return

        // The pager may be null, in which case the plain key listener is installed directly.
        val viewPager = dataSource?.data()?.getViewPager()
        val tabLayout = binding.tabLayout
        
        val tabStrip = tabLayout.getChildAt(0) as? ViewGroup ?: return
        
        val tabSpacing = dpToPx(8)
        
        // End margins alternate by position, for example three tabs get 8dp, 8dp and 0.
        tabStrip.children.forEachIndexed { index, tabView ->
            // 设置间距，最后一个 Tab 不留间距
            (tabView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.marginEnd = if (index == tabStrip.childCount - 1) 0 else tabSpacing
                tabView.layoutParams = params
            }
            
            tabView.apply {
                minimumWidth = 0
                minimumHeight = dpToPx(36)
                isFocusable = true
                isFocusableInTouchMode = true
                isClickable = true
                
                // Any focus change restyles every tab, so the focus background follows D-pad
                // movement.
                setOnFocusChangeListener { _, _ -> restyleTabs() }
                
                // 确认键选中对应 Tab 并切换页面
                val keyListener = View.OnKeyListener { _, keyCode, event ->
                    if (event.action == KeyEvent.ACTION_UP
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // On confirm release, this selects the tab at the captured index and
                        // queues a focus attempt on the pager page for a later UI-thread pass.
                        binding.tabLayout.getTabAt(index)?.select()
                        viewPager?.post { TvHomeFocusPolicy.tryFocusPage(viewPager, index) }
                        true
                    } else {
                        false
                    }
                }
                
                if (viewPager != null) {
                    // With a pager present, the listener is passed to
                    // TvHomeFocusPolicy.bindTabKeyListener instead of being set here.
                    TvHomeFocusPolicy.bindTabKeyListener(this, index, binding.tabLayout, viewPager, keyListener)
                } else {
                    setOnKeyListener(keyListener)
                }
            }
        }

        // Titles are reapplied with the key number as fallback. Clearing any custom view lets the
        // tab's default text view show the title, and that is the view findTextView locates.
        tabKeys.forEachIndexed { position, key ->
            binding.tabLayout.getTabAt(position)?.apply {
                val label = tabTitles[key] ?: key.toString()
                text = label
                // 保持 TextView，确保所有 Tab 样式一致
                if (customView != null) {
                    customView = null
                }
            }
        }

        restyleTabs()
    }

    /**
     * 绑定 Tab 数据
     */
    fun bindData(bean: LightRoomDeviceDataBean?) {
        // Off TV UI, the row is hidden, the mediator detached and tabKeys cleared, so a later TV
        // bind with non-empty keys counts as a change and rebuilds.
        if (!LightHomeUtil.isTvUi(binding.root.context)) {
            binding.root.visibility = View.GONE
            tabMediator?.detach()
            tabMediator = null
            tabKeys = emptyList()
            return
        }
        
        binding.root.visibility = View.VISIBLE
        // A null bean leaves the row visible with whatever tabs it had.
        if (bean == null) return
        
        currentBean = bean

        // The same room keeps the index the pager last reported. For example, rebinding room 5
        // after paging to index 2 restores index 2, while switching to room 6 restores index 0.
        val currentRoomId = bean.roomId
        
        L.i("LightRoomDSLFragment", "bindData currentRoomId=$currentRoomId, lastRoomId=$lastRoomId")
        
        // 只有在房间ID变化时才重置选中状态
        if (lastRoomId == null || currentRoomId != lastRoomId) {
            lastRoomId = currentRoomId
            selectedTab = 0
            L.i("BindData", "Room changed detected, reset tab selection to the first item")
        }

        // Copying with toMap keeps the map's iteration order, and that order defines tab
        // positions.
        val newBean = bean.deviceDataByTab.toMap()
        val newTabKeys = newBean.keys.toList()

        // Tab 未变化时不重建标题和 TabLayoutMediator
        val tabsChanged = newTabKeys != tabKeys

        if (tabsChanged) {
            L.i("BindData", "Tab keys changed from $tabKeys to $newTabKeys, updating tabs")
            tabKeys = newTabKeys
            // Looks up a string named light_devices_tab_ plus the key. getIdentifier returns 0
            // when it is absent, so key 3 with no resource is shown as "3".
            tabTitles = newTabKeys.associateWith { key ->
                val resId = binding.root.context.resources.getIdentifier(
                    "light_devices_tab_$key",
                    "string",
                    binding.root.context.packageName
                )
                if (resId != 0) binding.root.context.getString(resId) else key.toString()
            }
            tabMediator?.detach()
            L.i("BindData", "Detached old TabLayoutMediator")
            // A new mediator is attached only when the data source provides a pager.
            dataSource?.data()?.getViewPager()?.let { viewPager ->
                tabMediator = TabLayoutMediator(binding.tabLayout, viewPager) { tab, position ->
                    val tabKey = newTabKeys.getOrNull(position)
                    // A position beyond the key list gets an empty title.
                    val title = tabKey?.let { tabTitles[it] } ?: tabKey?.toString() ?: ""
                    tab.text = title
                    L.i("BindData", "Configuring tab at position $position with key $tabKey and title '${tab.text}'")
                }
                tabMediator?.attach()
            }
        }

        // 选中记录的 Tab，越界时选中第一个
        val targetIndex = if (selectedTab in 0 until binding.tabLayout.tabCount) {
            selectedTab
        } else 0
        
        // An index outside the current tab count falls back to 0, for example selectedTab 4 with
        // three tabs selects index 0.
        val targetTab = binding.tabLayout.getTabAt(targetIndex)
        targetTab?.select()
        L.i("BindData", "Tab selection index has been set: $targetIndex")

        // The tab bar is hidden entirely when there are no tabs.
        binding.tabLayout.visibility = if (binding.tabLayout.tabCount > 0) View.VISIBLE else View.GONE

        // 管理入口逻辑
        val isTvMode = LightHomeWindowMonitor.isTvUiMode(binding.root.context)
        val canEdit = LightHomeUtil.isHomeAdmin()
        // Shown only outside TV mode, with edit rights, with at least one tab, and not while
        // the ungrouped first tab is selected.
        binding.managerLayout.visibility = if (
            !isTvMode            // TV 模式下一律不展示家庭/房间管理入口
            && canEdit
            && !(bean.showUngrouped() && selectedTab == 0)
            && bean.deviceDataByTab.isNotEmpty()
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The tab mode is re-evaluated on every bind because the window profile can change between
        // binds.
        updateTabMode()

        // Receives the freshly computed keys even when they are unchanged, so focus and key
        // handling are reapplied to the tab views on each bind.
        binding.tabLayout.post {
            updateTabs(newTabKeys)
        }

        // The click listener that opens the manage page is installed only outside TV mode, and it
        // is set again on each bind.
        if (!isTvMode) {
            ViewUtil.setOnClickListener(binding.managerLayout) {
                binding.managerLayout.context.apply {
                    LightTabUtil.openLampManagePage(this)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, dataSource: AbstractShareDataSource<Page2ChangeCallback, String>?): LightRoomTabViewHolder {
            // The view is inflated with the parent's layout params but not attached, as
            // RecyclerView requires for item views.
            val binding = LightRoomTabsLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return LightRoomTabViewHolder(binding, dataSource)
        }
    }
}
