/*
 * Shows two device lists, one of devices already in the group and one of devices that can be
 * added, and lets the user move an online device between them by tapping it. A presenter built by
 * LightPresenterFactory from the "target" extra drives the page through the IGroupListView methods
 * and handles save, while getSelectedDevices exposes the added list. Each move and each
 * setDeviceLists call reruns updateSaveButton, which enables or disables save and hands the first
 * added device's gateway id to the not-added adapter. On destroy an event tagged
 * "group_edit_devices" is posted before the presenter is destroyed.
 */
package com.calverex.smart.light.group.device.manager.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calverex.group_usecase_api.bean.GroupDeviceDetailBean
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.device.bean.DeviceDetailEventModel
import com.calverex.smart.home.ui.light.R
import com.calverex.smart.light.group.device.manager.adapter.LightStandardSigMeshAdapter
import com.calverex.smart.light.group.device.manager.mvp.contract.IGroupListView
import com.calverex.smart.light.group.device.manager.mvp.contract.ILightGroupListPresenter
import com.calverex.smart.light.group.device.manager.mvp.presenter.LightPresenterFactory
import com.calverex.smart.light.group.device.manager.util.DialogUtils
import com.calverex.smart.light.group.device.manager.util.LightDeviceUtils
import com.calverex.smart.light.group.device.manager.util.RouterUtils
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.util.DrawableUtils
import com.calverex.smart.utils.CommonUtil
import com.calverex.stencil.base.activity.BaseActivity

/**
 * 灯组列表页，支持两个列表之间设备的勾选与分组管理。
 */
open class LightGroupListActivity : BaseActivity(), IGroupListView {

    /**
     * Set only in initPresenter; click handlers use safe calls, so a tap before it is set does
     * nothing.
     */
    private var presenter: ILightGroupListPresenter? = null

    private lateinit var saveTextView: TextView
    private lateinit var cancelTextView: TextView
    private lateinit var tipDescTextView: TextView
    private lateinit var addedRecyclerView: RecyclerView
    /**
     * Built lazily on first use in initRecyclerViews, starting empty until setDeviceLists fills
     * it.
     */
    private val addedAdapter: LightStandardSigMeshAdapter by lazy {
        LightStandardSigMeshAdapter(this, arrayListOf())
    }
    private lateinit var notAddRecyclerView: RecyclerView
    private val notAddedAdapter: LightStandardSigMeshAdapter by lazy {
        LightStandardSigMeshAdapter(this, arrayListOf())
    }
    private lateinit var notAddTipTextView: TextView
    private lateinit var groupTitleTextView: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Makes returning to the page reload data, while the first resume after onCreate does not
     * trigger an extra reload.
     */
    private var isFirstResume = true

    override fun getPageName(): String = "GroupDeviceListActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_light_standard_sig_mesh)
        initView()
        // initView must run first so the views and adapters exist before the presenter can call
        // setGroupTitle or setDeviceLists.
        initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posted on every destroy, whether or not anything was saved.
        ThingSdk.getEventBus().post(DeviceDetailEventModel().apply {
            id = "group_edit_devices"
        })
        presenter?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            presenter?.reloadData()
        }
        isFirstResume = false
    }

    private fun initView() {
        // All lateinit views must be bound here before the setup helpers below touch them.
        findViewById<TextView>(R.id.tvSave).let { saveTextView = it }
        findViewById<TextView>(R.id.tvCancel).let { cancelTextView = it }
        findViewById<TextView>(R.id.tvTipDesc).let { tipDescTextView = it }
        findViewById<TextView>(R.id.tvGroupTitle).let { groupTitleTextView = it }
        findViewById<RecyclerView>(R.id.rvAddedView).let { addedRecyclerView = it }
        findViewById<RecyclerView>(R.id.rvNotAddView).let { notAddRecyclerView = it }
        findViewById<TextView>(R.id.tvNotAddTip).let { notAddTipTextView = it }
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).let { swipeRefreshLayout = it }

        setupToolbar()
        initTip()
        initSwipeRefresh()
        initRecyclerViews()
        // Runs while both lists are still empty, so save starts disabled unless the target is a
        // pair target.
        updateSaveButton()
    }

    private fun setupToolbar() {
        super.initToolbar()
        CommonUtil.setStatusBarColor(this, 0)
        cancelTextView.setOnClickListener { finishActivity() }
        saveTextView.setOnClickListener { presenter?.save() }
    }


    private fun initSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(com.calverex.smart.theme.R.color.W)
        // The pull gesture is off; the spinner appears only through showRefreshing and
        // hideRefreshing.
        swipeRefreshLayout.setEnabled(false)
    }

    private fun initTip() {
        val tipIcon =
            ContextCompat.getDrawable(this, R.drawable.light_group_icon_tip)?.let {
                // setCompoundDrawables draws nothing without bounds, so the tinted icon is sized
                // to its minimum width and height here.
                DrawableUtils.tint(it, ThingTheme.getThemeColors().n4).apply {
                    setBounds(0, 0, minimumWidth, minimumHeight)
                }
            }
        tipDescTextView.setCompoundDrawables(tipIcon, null, null, null)
        tipDescTextView.setOnClickListener { RouterUtils.openTipPage() }

        // "zigbee_pair" and "meshLocalGroup" get the pairing tip; any other value or a missing
        // extra gets the group control tip.
        val target = intent.extras?.getString("target")
        tipDescTextView.text =
            getString(if (isPairTarget(target)) R.string.thing_zigbee_pair_top_tip else R.string.group_create_control_tip)
    }

    private fun initRecyclerViews() {
        // 已加入设备列表
        addedRecyclerView.layoutManager = LinearLayoutManager(this)
        addedRecyclerView.adapter = addedAdapter
        // An online device leaves the added list, has isChecked flipped and joins the not-added
        // list; removing before adding keeps the bean from sitting in both lists. Offline devices
        // only show a dialog and stay put.
        addedAdapter.setOnItemClickListener { bean ->
            if (!bean.isOnline) {
                DialogUtils.showOfflineDialog(this)
                return@setOnItemClickListener
            }
            addedAdapter.removeItem(bean)
            bean.isChecked = !bean.isChecked
            // 移动到未加入列表
            notAddedAdapter.addItem(bean)
            updateSaveButton()
        }
        addedAdapter.setOnItemMoreClickListener { bean ->
            if (bean.deviceBean.isZigBeeSubDev && !bean.deviceBean.isOnline) {
                return@setOnItemMoreClickListener
            }
            val bundle = Bundle()
            bundle.putString("extra_panel_dev_id", bean.deviceBean.devId)
            val data = Bundle()
            data.putInt("extra_panel_more_type", 10)
            bundle.putBundle("extra_data", data)
            val intent = UrlRouter.makeBuilder(this, "panelMoreNew", bundle)
            UrlRouter.execute(intent)
        }
        // The first handler calls operateDevice with true, the second with false; which adapter
        // event fires each is up to the adapter.
        addedAdapter.setOnDeviceOperateListener(
            { LightDeviceUtils.operateDevice(it, true) },
            { LightDeviceUtils.operateDevice(it, false) }
        )

        // 未加入设备列表
        notAddRecyclerView.layoutManager = LinearLayoutManager(this)
        notAddRecyclerView.adapter = notAddedAdapter
        // Mirror of the added list's handler: a tapped online device moves into the added list,
        // which can change save state and gateway id.
        notAddedAdapter.setOnItemClickListener { bean ->
            if (!bean.isOnline) {
                DialogUtils.showOfflineDialog(this)
                return@setOnItemClickListener
            }
            notAddedAdapter.removeItem(bean)
            bean.isChecked = !bean.isChecked
            // 移动到已加入列表
            addedAdapter.addItem(bean)
            updateSaveButton()
        }
        notAddedAdapter.setOnItemMoreClickListener { bean ->
            // Zigbee 子设备离线不可进入面板
            if (bean.deviceBean.isZigBeeSubDev && !bean.deviceBean.isOnline) {
                return@setOnItemMoreClickListener
            }
            val bundle = Bundle()
            bundle.putString("extra_panel_dev_id", bean.deviceBean.devId)
            val data = Bundle()
            data.putInt("extra_panel_more_type", 10)
            bundle.putBundle("extra_data", data)
            val intent = UrlRouter.makeBuilder(this, "panelMoreNew", bundle)
            UrlRouter.execute(intent)
        }
        notAddedAdapter.setOnDeviceOperateListener(
            { LightDeviceUtils.operateDevice(it, true) },
            { LightDeviceUtils.operateDevice(it, false) }
        )
    }

    /**
     * Open so a subclass can build a different presenter; the factory gets the target, all extras,
     * and this activity as both context and view.
     */
    open fun initPresenter() {
        presenter = LightPresenterFactory.create(
            intent.getStringExtra("target"),
            intent.extras,
            this,
            this
        )
    }

    override fun setGroupTitle(title: String) {
        groupTitleTextView.text = title
    }

    override fun showEmptyState() {
        // Only the added list is cleared; the not-added list and its tip are hidden by posts that
        // run later on the main thread. Save state is not recomputed here.
        addedAdapter.reset()
        notAddRecyclerView.post { notAddRecyclerView.visibility = View.GONE }
        notAddTipTextView.post { notAddTipTextView.visibility = View.GONE }
    }

    override fun setDeviceLists(
        addBeanList: List<GroupDeviceDetailBean>,
        foundBeanList: List<GroupDeviceDetailBean>
    ) {
        // Both lists are replaced wholesale, then updateSaveButton recomputes save state and
        // gateway id from the new added list.
        addedAdapter.setItems(addBeanList)
        notAddedAdapter.setItems(foundBeanList)
        updateSaveButton()
    }

    override fun getSelectedDevices(): List<GroupDeviceDetailBean> {
        // Returns the added adapter's current items, which reflect every move made by tapping.
        return addedAdapter.getItems()
    }

    override fun showRefreshing() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideRefreshing() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * 更新保存按钮可用状态。
     * 配对入口保存始终可用；普通入口需已加入列表至少有1个设备才能保存。
     */
    open fun updateSaveButton() {
        // Example: target "meshLocalGroup" with an empty added list still enables save and passes
        // a null gateway id; a normal target with one added device whose hgwBean gwId is "g1"
        // enables save and passes "g1". A first device without hgwBean passes null.
        val target = intent.extras?.getString("target")
        val isPairIntent = isPairTarget(target)
        if (addedAdapter.getItems().isNotEmpty() || isPairIntent) {
            saveTextView.isEnabled = true
            saveTextView.setTextColor(resources.getColor(com.calverex.smart.theme.R.color.W))
            // 同步首个已加入设备的网关 id 到未加入列表适配器
            notAddedAdapter.setGatewayId(addedAdapter.getItems().firstOrNull()?.deviceBean?.hgwBean?.gwId)
        } else {
            saveTextView.isEnabled = false
            saveTextView.setTextColor(resources.getColor(com.calverex.smart.theme.R.color.X))
            notAddedAdapter.setGatewayId(null)
        }
    }

    private fun isPairTarget(target: String?): Boolean {
        // With the literal on the left, a null target simply yields false.
        return "zigbee_pair" == target || "meshLocalGroup" == target
    }

    companion object {
        @JvmStatic
        fun start(context: Context, target: String, bundle: Bundle, requestCode: Int) {
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK and always uses startActivity,
            // ignoring requestCode; from an Activity, a requestCode of 0 or less also falls back
            // to startActivity. putExtras runs after putExtra, so a "target" key in bundle
            // overrides the target argument.
            val intent = Intent(context, LightGroupListActivity::class.java)
            intent.putExtra("target", target)
            intent.putExtras(bundle)
            val isActivity = context is Activity
            if (!isActivity) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (isActivity && requestCode > 0)
                (context as Activity).startActivityForResult(intent, requestCode)
            else
                context.startActivity(intent)
        }
    }


}
