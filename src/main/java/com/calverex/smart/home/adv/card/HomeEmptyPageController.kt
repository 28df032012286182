/*
 * Renders the empty-home placeholder card and chooses between an add-card layout and an add-device
 * layout. onViewCreated caches the child views once, and bindData (also used for payload updates)
 * reads them on every bind. bindData hides the card when the bean is not visible. In edit mode it
 * forces the add-card layout without an action button. Otherwise it applies a simple style (when
 * BusinessHelper.diyHomeEmptyPageStyle is "1") or a default style. The default style shows the
 * add-device layout only for a home without devices that supports mixed cards, and sizes that
 * layout to the screen space left over.
 */
package com.calverex.smart.home.adv.card

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calverex.basic.pad.ThingPadUtil
import com.calverex.smart.base.utils.ThingScreenUtils
import com.calverex.smart.common.BusinessHelper
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.adv.DiyHomeConfig
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.home.adv.getNavigationBarHeight
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.statapi.StatService

class HomeEmptyPageController(type: Int, controller: ICardActionController, editMode: Boolean) : BaseViewController(type, R.layout.home_adv_empty, controller, editMode) {

    /**
     * Looked up lazily and nullable; when no StatService is registered, the add-device click still
     * works but no event is reported.
     */
    private val stateService: StatService? by lazy { serviceOf(StatService::class) }

    private val wholeHouseService: AbsWholeHouseService? by lazy { serviceOf(AbsWholeHouseService::class) }

    /*卡片限制下的布局*/
    private var llAddCardEmpty: View? = null
    private var ivEmpty: ImageView? = null
    private var tvStatus: TextView? = null
    private var tvAction: TextView? = null

    /*支持混合卡片下的布局*/
    private var llAddDeviceEmpty: View? = null
    private var tvAddDevice: TextView? = null

    companion object {
        /*添加设备入口code*/
        private const val ADD_DEVICE_CODE = "thing_dtk1xb28rbwfdu7w9x84iz35n3l34211"
    }

    /**
     * All view fields stay null until this runs, so every ?. call in the bind methods does nothing
     * before then.
     */
    override fun onViewCreated(view: View) {
        llAddCardEmpty = view.findViewById(R.id.ll_add_card_empty)
        llAddDeviceEmpty = view.findViewById(R.id.ll_add_device_empty)
        ivEmpty = view.findViewById(R.id.iv_empty)
        tvStatus = view.findViewById(R.id.status)
        tvAction = view.findViewById(R.id.action)
        tvAddDevice = view.findViewById(R.id.tv_add_device)
    }

    override fun bindData(
        view: View,
        data: HomeCardDataDiff?,
        cardValid: Boolean
    ) {
        // Any other diff type is ignored and the views keep whatever an earlier bind set.
        if (data !is HomeEmptyBean) return

        // Returns before the click listener is set, so a hidden card keeps its previous listener.
        if (!data.visible) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE

        logHome("HomeEmptyPageController: bindData simplify=${data.simplify} hasDevices=${data.hasDevices}")

        // Edit mode returns early: no text or click listener is applied, and a listener from an
        // earlier non-edit bind stays attached to the now-hidden action button.
        if (editMode) {
            llAddCardEmpty?.visibility = View.VISIBLE
            llAddDeviceEmpty?.visibility = View.GONE
            tvAction?.visibility = View.GONE
            ivEmpty?.visibility = View.VISIBLE
            tvStatus?.visibility = View.VISIBLE
            return
        } else {
            tvAction?.visibility = View.VISIBLE
            // A simplified bean hides both the image and the status text, leaving only the action
            // button.
            ivEmpty?.visibility = if (data.simplify) View.GONE else View.VISIBLE
            tvStatus?.visibility = if (data.simplify) View.GONE else View.VISIBLE
        }

        // The comparison accepts null, so only the exact string "1" selects the simple style; null
        // or any other value falls back to the default style.
        val isSimpleStyle = TextUtils.equals(
            BusinessHelper.diyHomeEmptyPageStyle,
            "1"
        )

        // The simple style sets texts only and leaves the visibility of both container layouts as
        // they were.
        if (isSimpleStyle) {
            tvAction?.text = view.context.getString(com.calverex.smart.base.R.string.L)
            tvStatus?.text = view.context.getString(R.string.diyhome_empty_page_hint)
        } else bindDefaultStyle(view, data)


        // The listener is replaced on every bind. Following the default DIY config wins over the
        // style and opens home editing. Otherwise the simple style adds a device and the default
        // style adds a card.
        tvAction?.setOnClickListener {
            if (DiyHomeConfig.isCurrentHomeFollowDefaultDiyConfig()) {
                controller.editHome(-1, -1)
            } else {
                if (isSimpleStyle) addDevice() else controller.addCard()
            }
        }
    }

    /**
     * Payloads are ignored; every partial update becomes a full rebind.
     */
    override fun bindDataWithPayload(
        view: View,
        data: HomeCardDataDiff?,
        payloads: List<Any>,
        cardValid: Boolean
    ) {
        bindData(view, data, cardValid)
    }

    override fun canDelete(): Boolean = false

    /**
     * The branches are checked in order. A home with devices gets the add-card layout. A home with
     * no devices and mixed-card support gets the add-device layout. Everything else gets the
     * add-card layout. A missing wholeHouseService counts as no mixed-card support.
     */
    private fun bindDefaultStyle(view: View, data: HomeEmptyBean) {
        if (data.hasDevices) {
            llAddCardEmpty?.visibility = View.VISIBLE
            llAddDeviceEmpty?.visibility = View.GONE
            tvAction?.text = view.context.getString(R.string.home_adv_card_add)
            tvStatus?.text = view.context.getString(R.string.home_adv_card_empty)
        } else if (wholeHouseService?.isSupportMixHome() == true) {
            //支持混合卡片，显示添加设备布局,并且动态计算布局高度
            llAddCardEmpty?.visibility = View.GONE
            llAddDeviceEmpty?.visibility = View.VISIBLE
            // The modified params are assigned back so the new height takes effect.
            llAddDeviceEmpty?.apply {
                layoutParams = layoutParams.apply {
                    height = calculateAddDeviceViewHeight(view, data)
                }
            }
            // Adds the device first, then reports the event with position home_device_guide.
            tvAddDevice?.setOnClickListener {
                addDevice()
                stateService?.event(
                    ADD_DEVICE_CODE,
                    mapOf("position" to "home_device_guide")
                )
            }
        } else {
            //否则展示添加卡片布局
            llAddCardEmpty?.visibility = View.VISIBLE
            llAddDeviceEmpty?.visibility = View.GONE

            tvAction?.text = view.context.getString(R.string.home_adv_card_add)
            tvStatus?.text = view.context.getString(R.string.home_adv_card_empty)
        }
    }

    /**
     * 计算添加设备视图的高度
     * [F1] - 状态栏高度
     * [F2] - 导航栏高度
     * [F3] - 底tab高度
     * [F4] - 固定安全间距*/
    private fun calculateAddDeviceViewHeight(view: View, data: HomeEmptyBean): Int {
        // The height is the screen height minus each fixed band, with no lower bound. Example:
        // screen 2400, status bar 100, top gap 40, navigation bar 120, bottom tab 160, assistant
        // off (planB 0, card gap 60), not simplified: 2400-100-40-120-160-0-60-0 = 1920.
        val resource = view.context.resources
        val screenHeight = ThingScreenUtils.getScreenHeight()                         //屏幕高度
        val statusBarHeight = ThingPadUtil.getStatusBarHeight(view.context)  //F1
        val topSafeGap = resource.getDimensionPixelOffset(
            com.calverex.smart.base.R.dimen.G0
        )
        val navigationBarHeight = getNavigationBarHeight(view.context)  //F2
        val bottomTabHeight =
            resource.getDimensionPixelOffset(R.dimen.home_adv_bottom_tab_height) //F3
        val planBHeight =
            if (data.isEnableNGAssistant) {
                resource.getDimensionPixelOffset(R.dimen.home_adv_content_above_height)
            } else {
                0
            }
        val planBGap = if (data.isEnableNGAssistant) {
            resource.getDimensionPixelOffset(R.dimen.home_adv_add_device_plan_b_gap_height)
        } else {
            resource.getDimensionPixelOffset(R.dimen.home_adv_add_device_card_gap_height)
        }

        val simplifyHeight = if (data.simplify) {
            resource.getDimensionPixelOffset(R.dimen.home_adv_recommend_show_height)
        } else {
            0
        }

        return screenHeight - statusBarHeight - topSafeGap -
                navigationBarHeight - bottomTabHeight - planBHeight - planBGap - simplifyHeight
    }


    /**
     * Each link in the chain is nullable; if the service, its config or the controller is absent,
     * the call silently does nothing.
     */
    private fun addDevice() {
        serviceOf(AbsDeviceListService::class)?.getDeviceListConfig()?.deviceListController?.onAddDeviceClick()
    }
}
