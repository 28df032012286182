/*
 * Shows the moreServiceData widget from IntelligenceDataCenter as a single list-style entry in a
 * RecyclerView, switching between loading, content and empty states. onCreate binds the views and
 * reads an optional title extra. It then sets up the toolbar and adapter, subscribes to the shared
 * intel result, and renders cached data or requests fresh data. Cached and observed results both
 * go through showWidgets, and every resume sends a new request so the observer can refresh the
 * list.
 */
package com.calverex.smart.intelligence_bridge

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.intelligence.api.bean.MiniProgramWidgetBean
import com.calverex.smart.intelligence_bridge.adapter.GroupedListAdapter
import com.calverex.smart.intelligence_bridge.data.IntelligenceDataCenter
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.toolbar.ToolbarIcon
import com.calverex.smart.utils.CommonUtil
import com.calverex.smart.widget.common.toolbar.ThingCommonToolbar
import com.calverex.smart.widget.common.toolbar.bean.ToolbarActionType
import com.calverex.smart.widget.common.toolbar.bean.ToolbarBean
import com.calverex.stencil.base.activity.BaseActivity

class MoreAssistantActivity : BaseActivity() {
    private var toolbar: ThingCommonToolbar? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: View? = null
    private var emptyView: View? = null
    private var adapter: GroupedListAdapter? = null
    private var title: String = ""

    override fun getPageName(): String {
        return "MoreAssistantActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_assistant)
        toolbar = findViewById(R.id.toolbar)
        recyclerView = findViewById(R.id.recycler_view)
        loadingView = findViewById(R.id.loading_view)
        emptyView = findViewById(R.id.empty_view)
        // The key is checked first; a null value also falls back to an empty title.
        intent.extras?.let {
            if (it.containsKey("title")) {
                title = intent.getStringExtra("title") ?: ""
            }
        }
        // Must run before data is shown, because showWidgets hands the list to the adapter created
        // in initView.
        initView()
        observeData()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once the references are cleared, the UI helpers become no-ops through their safe calls.
        toolbar = null
        recyclerView = null
        loadingView = null
        emptyView = null
        adapter = null
    }

    override fun onResume() {
        super.onResume()
        // 刷新一次数据以获取最新状态
        IntelligenceDataCenter.requestIntelligence(null, false, null)
    }

    private fun initData() {
        // With no cache, the loading view stays up until observeData receives a result.
        showLoading()
        // 尝试获取缓存数据
        IntelligenceDataCenter.getIntelResult().value?.let { cachedResult ->
            cachedResult.moreServiceData?.let { widget ->
                // 检查是否有 categoryList 且数量大于 0
                val categoryList = widget.categoryList
                // A null or empty categoryList leads to the empty state, not an empty list.
                if (!categoryList.isNullOrEmpty()) {
                    showWidgets(buildWidgetList(widget))
                } else {
                    showWidgets(emptyList())
                }
            } ?: run {
                showWidgets(emptyList())
            }
        } ?: run {
            // 没有缓存数据，加载数据
            IntelligenceDataCenter.requestIntelligence(null, false, null)
        }
    }

    private fun initView() {
        toolbar?.setLeftAction(
            ToolbarBean(ToolbarActionType.Icon, ToolbarIcon.BACK.getResId()) {
                finishActivity()
            }
        )
        toolbar?.setTitleText(title)
        CommonUtil.setSystemBarColor(this, ThingTheme.b1, true, ThingTheme.isLightColor(ThingTheme.b1))
        recyclerView?.adapter = GroupedListAdapter(this, false).also { adapter = it }
        recyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * 监听数据变化
     */
    private fun observeData() {
        // With this activity as owner, LiveData delivers only while it is started, and it also
        // delivers the current value on start. A cached result is therefore rendered both by
        // initData and here.
        IntelligenceDataCenter.getIntelResult().observe(this) { result ->
            if (result != null) {
                result.moreServiceData?.let { widget ->
                    // 检查是否有 categoryList 且数量大于 0
                    val categoryList = widget.categoryList
                    if (!categoryList.isNullOrEmpty()) {
                        showWidgets(buildWidgetList(widget))
                    } else {
                        showWidgets(emptyList())
                    }
                } ?: run {
                    showWidgets(emptyList())
                }
            } else {
                // A null result gives the same UI as missing moreServiceData, but it is also
                // logged.
                L.w(getPageName(), "receive null data")
                hideLoading()
                showEmptyState()
            }
        }
    }

    /**
     * 显示加载状态
     */
    override fun showLoading() {
        loadingView?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
    }

    /**
     * 隐藏加载状态
     */
    override fun hideLoading() {
        // Only the loading view is hidden; callers follow with showContent or showEmptyState,
        // otherwise the list and empty view stay hidden after showLoading.
        loadingView?.visibility = View.GONE
    }

    /**
     * 显示内容
     */
    private fun showContent() {
        recyclerView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    /**
     * 显示空状态
     */
    private fun showEmptyState() {
        emptyView?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    /**
     * 构建列表数据
     * 把moreServiceWidget转换为 list 样式的单项列表
     */
    private fun buildWidgetList(moreServiceWidget: MiniProgramWidgetBean): List<MiniProgramWidgetBean> {
        // Only the name and categoryList are copied, the style is forced to "list", and all other
        // fields keep their defaults. The result always has exactly one element.
        val moreAssistantData = MiniProgramWidgetBean().apply {
            miniProgramWidgetStyle = "list"
            miniProgramWidgetName = moreServiceWidget.miniProgramWidgetName
            categoryList = moreServiceWidget.categoryList
        }
        return listOf(moreAssistantData)
    }

    /**
     * 更新 widgets 并刷新 UI
     */
    private fun showWidgets(widgets: List<MiniProgramWidgetBean>) {
        hideLoading()
        if (widgets.isEmpty()) {
            // The adapter is not updated here, so it keeps any widgets it had before.
            showEmptyState()
        } else {
            showContent()
            adapter?.setWidgets(widgets)
        }
    }
}
