/*
 * Screen that searches for sub-devices under one gateway, showing a ripple animation while the
 * presenter scans and placing an icon for each found device at the position the presenter reports.
 * Launch parameters (gateway id, auto-rescan flag, timeout) travel as intent extras written by
 * start, read back in loadIntentExtras, then handed to the presenter built in initData. Search
 * starts and stops through startSearch and stopSearch, and the timeout, back, next and
 * timeout-popup paths all go through them. View updates from presenter callbacks are posted with
 * runOnUiThread.
 */
package com.calverex.smart.activator.panel.search.sub.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.calverex.smart.activator.panel.search.R
import com.calverex.smart.activator.panel.search.presenter.DefaultBaseActivityImplWithPresenter
import com.calverex.smart.activator.panel.search.sub.help.SubDeviceConfigHelpListActivity
import com.calverex.smart.activator.plug.mesosphere.ThingDeviceActivatorManager
import com.calverex.smart.activator.ui.kit.analysis.ThingActivatorEventPointsUploadKit
import com.calverex.smart.activator.ui.kit.bean.DeviceScanConfigBean
import com.calverex.smart.activator.ui.kit.route.RouterOperator
import com.calverex.smart.activator.ui.kit.viewutil.RippleView
import com.calverex.smart.activator.ui.kit.viewutil.TimeoutPopupWindow
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.CommonUtil

class SubDeviceConfigSearchActivity : DefaultBaseActivityImplWithPresenter<SubDeviceConfigSearchPresenter?>(),
    TimeoutPopupWindow.OnClickTimeoutListener, Contract.View {
    /**
     * Stays null when the intent has no gateway extra; startSearch and requestSubDeviceList then
     * do nothing beyond the animation.
     */
    var gatewayId: String? = null

    //是否支持自动重新搜索
    var reScan = true
    var backIcon: ImageView? = null
    var helpText: TextView? = null
    var nextButton: Button? = null
    var container: RelativeLayout?= null
    var countText: TextView? = null
    var rippleView: RippleView? = null
    //超时时间
    var timeout = 120L


    override fun initTitleBar() {
        initToolbar()
        setTitle(R.string.sub_device_search_title)
        getToolBar().setBackgroundColor(ThingTheme.b1)
        hideTitleBarLine()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sub_device_config_search
    }

    /**
     * The defaults here match those of start, so a launch without extras behaves like start with
     * its defaults. This must run before the presenter is built, or the presenter would get the
     * field defaults instead of the intent values.
     */
    fun loadIntentExtras() {
        gatewayId = intent.getStringExtra(GW_ID)
        reScan = intent.getBooleanExtra(RE_SCAN, true)
        timeout = intent.getLongExtra(TIME_OUT, 120L)
    }

    override fun initListener() {
        helpText?.setOnClickListener { SubDeviceConfigHelpListActivity.start(this,gatewayId) }
        // Hands the found devices to the activation route together with the presenter's activation
        // limits and router parameters, and passes the route result to notifyDevicesAdd. Nothing
        // is routed when the presenter or its found list is null.
        nextButton?.setOnClickListener {
            if (null != getPresenter()) {
                val list: List<DeviceBean>? = getPresenter()!!.getFoundDeviceList()
                list?.let {
                    ThingDeviceActivatorManager.notifyDevicesAdd(
                        RouterOperator.gotoSubDeviceActivate(this, it, getPresenter()!!.getActiveLimitList(), getPresenter()!!.getRouterParam())
                    )
                }
            }
            // Runs even when nothing was routed, so pressing next always ends the scan and the
            // animation.
            stopSearch()
        }
        // Stops the scan before finishing so the presenter does not keep searching after the
        // screen closes.
        backIcon = setDisplayLeftFirstIcon {
            stopSearch()
            finish()
        }
    }

    override fun initData() {
        loadIntentExtras()
        // The presenter receives reScan and timeout as already read from the intent.
        setPresenter(SubDeviceConfigSearchPresenter(this, this, reScan, timeout))

        //根据配置决定是否请求子设备列表
        if (resources.getBoolean(R.bool.check_sub_device_support)) {
            // The supported-device list is requested as soon as the presenter exists.
            requestSubDeviceList()
        }
    }

    override fun initSystemBarColor() {
        val statusColor = ContextCompat.getColor(this, com.calverex.smart.theme.R.color.system_bar_bg)
        // The last flag is the negation of isDarkColor, so it is true only for a light bar colour.
        CommonUtil.setSystemBarColor(this, statusColor, true, !ThingTheme.isDarkColor(statusColor))
    }

    override fun initView() {
        helpText = findViewById(R.id.tv_help)
        nextButton = findViewById(R.id.btn_next)
        container = findViewById(R.id.rl_device_container)
        countText = findViewById(R.id.tv_found_count)
        rippleView = findViewById(R.id.ripple_view)
        // Called after the views are bound so rippleView exists; the presenter search only starts
        // if gatewayId is non-null and the presenter is already set.
        startSearch()
    }

    fun requestSubDeviceList() {
        // Without a gateway id no request is made and no error is shown.
        if (null != gatewayId) {
            getPresenter()?.loadSupportedDevices(gatewayId as String)
        }
    }

    /**
     * Falls back to 0 when no presenter is set, which makes checkDeviceAndRequest skip the
     * request.
     */
    private val deviceCount: Int
        get() = if ( getPresenter() != null) getPresenter()!!.getFoundDeviceCount() else 0

    fun checkDeviceAndRequest() {
        //有发现才能进入添加
        if (deviceCount > 0) {
            //请求子设备列表
            requestSubDeviceList()
        }
    }

    override fun onBackPressed() {
        // The screen is already finishing when the search is stopped.
        super.onBackPressed()
        stopSearch()
    }

    fun startSearch() {
        rippleView?.startRippleAnimation()
        if(null != gatewayId) {
            getPresenter()?.startSubDeviceSearch(gatewayId as String)
        }
    }

    fun stopSearch() {
        rippleView?.stopRippleAnimation()
        getPresenter()?.stopSubDeviceSearch()
    }

    override fun onSearchTimeout() {
        // The scan is stopped before the popup appears; choosing to retry in the popup comes back
        // through restartScan because this activity is passed as its listener.
        stopSearch()
        if (!isFinishing) {
            //超时了，是否重新查找
            TimeoutPopupWindow.show(this, getString(R.string.sub_device_search_timeout_tip), this)
        }
    }

    override fun retrySearch() {
        startSearch()
    }

    override fun showErrorDialog(errMsg: String) {
        // Confirm closes the screen; cancel keeps it open with the search stopped.
        FamilyDialogUtils.showConfirmAndCancelDialog(this, "", errMsg, getString(R.string.sub_device_search_confirm), object : FamilyDialogUtils.ConfirmAndCancelListener {
            override fun onConfirmClick() {
                finish()
            }

            override fun onCancelClick() {}
        })
    }

    //搜索超时
    override fun restartScan() {
      // Restarts both the animation and the presenter search.
      startSearch()
    }

    @SuppressLint("SetTextI18n")
    override fun showDeviceFound(configBean: DeviceScanConfigBean, rect: Rect?, totalSize: Int) {
        // A found device without a position is not drawn, and no UI change happens for it.
        if (null != rect) {
            runOnUiThread {
                //新发现一个可配网的子设备
                //刷新界面
                val lp: ViewGroup.MarginLayoutParams = FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val deviceView = View.inflate(this, R.layout.item_sub_device_found, null)
                val icon = deviceView.findViewById<ImageView>(R.id.iv_device_icon)
                val name = deviceView.findViewById<TextView>(R.id.tv_device_name)
                if (!TextUtils.isEmpty(configBean.getDeviceConfigIcon())) {
                    Glide.with(this).load(configBean.getDeviceConfigIcon()).into(icon)
                }
                if (!TextUtils.isEmpty(configBean.getDeviceConfigName())) {
                    name.text = configBean.getDeviceConfigName()
                }
                // Places the item relative to the container's origin: for a rect with left 40 and
                // top 120, the margins become left 50, top 120, right 10, bottom 0.
                lp.setMargins(rect.left + 10, rect.top, 10, 0)

                container?.addView(deviceView, lp)
                // After the first drawn device, the next button is shown and the help link is
                // hidden, and they stay that way for later devices.
                nextButton?.visibility = View.VISIBLE
                helpText?.visibility = View.GONE
            }
        }
    }

    override fun updateFoundCount(count: Int) {
        runOnUiThread {
            // The count is inserted into a localized format string, so the string resource must
            // hold a matching integer placeholder.
            countText?.text = String.format(getString(R.string.config_sub_device_search_config_success_tip), count)
        }
    }

    companion object {
        private const val GW_ID = "gateway_id"
        private const val RE_SCAN = "reScan"
        private const val TIME_OUT = "timeout"
        @JvmStatic
        fun start(ctx: Context,
                  gwId: String?,
                  reScan: Boolean = true,
                  timeout: Long = 120L
        ) {
            // The entry source is recorded as panel before every launch through this method.
            ThingActivatorEventPointsUploadKit.getInstance().setEntrySource(
                "panel"
            )
            val intent = Intent(ctx, SubDeviceConfigSearchActivity::class.java)
            intent.putExtra(GW_ID, gwId)
            intent.putExtra(RE_SCAN, reScan)
            intent.putExtra(TIME_OUT, timeout)
            ctx.startActivity(intent)
        }
    }
}
