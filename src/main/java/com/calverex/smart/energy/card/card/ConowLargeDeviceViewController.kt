/*
 * Drives a large home-screen card for one energy device: it renders a HomeProConowBean into the
 * card's view binding and turns taps into panel navigation, setting dialogs, mini-widget routes or
 * a find-light command. A full bind goes through updateAll. A payload bind reads diff keys and
 * refreshes only the header, bottom row, center labels or bottom buttons they name. binding is
 * assigned in onViewCreated, and every update method reads it, so that call must come before any
 * bind. A bottom-button tap passes edit-mode and admin checks, then special property codes, then
 * routeUrl, then a dispatch on dataSpecType, and falls back to the device panel whenever data is
 * missing.
 */
package com.calverex.smart.energy.card.card

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.sdk.core.PluginManager
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.energy.card.R
import com.calverex.smart.energy.card.api.EnergyDevicePropertyGetBusiness
import com.calverex.smart.energy.card.bean.BottomButtonItem
import com.calverex.smart.energy.card.bean.HomeProConowBean
import com.calverex.smart.energy.card.bean.RunModeItem
import com.calverex.smart.energy.card.card.dialog.BackflowPreventionPopupHelper
import com.calverex.smart.energy.card.card.dialog.BooleanSwitchDialogDelegate
import com.calverex.smart.energy.card.card.dialog.FindLightPopupHelper
import com.calverex.smart.energy.card.card.dialog.FlexServicePopupHelper
import com.calverex.smart.energy.card.card.dialog.RunModePickerDialogDelegate
import com.calverex.smart.energy.card.card.dialog.ValueSliderDialogDelegate
import com.calverex.smart.energy.card.databinding.EnergyCardBottomButtonBinding
import com.calverex.smart.energy.card.databinding.EnergyCardDeviceLargeDelegateBinding
import com.calverex.smart.energy.card.utils.Constant
import com.calverex.smart.energy.card.utils.EnergyCardMiniWidgetHelper
import com.calverex.smart.energy.card.utils.EnergyCardNoAdminDialogHelper
import com.calverex.smart.energy.card.utils.EnergyCardPermissionHelper
import com.calverex.smart.energy.card.utils.EnergyCardTrace
import com.calverex.smart.energy.card.utils.findSettingItem
import com.calverex.smart.energy.card.utils.isValidUrl
import com.calverex.smart.energy.card.utils.logTagOf
import com.calverex.smart.energy.card.utils.setThrottledClickListener
import com.calverex.smart.home.adv.api.base.BaseViewController
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.api.ui.ICardActionController
import com.calverex.smart.interior.api.IThingDevicePlugin
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.sdk.api.IResultCallback
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.theme.config.util.ColorUtil
import com.calverex.smart.uibizcomponents.homedevicelinearcard.feature.HomeDeviceLinearCardFeatureBean
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.utils.ThingColorUtils

/**
 * Hands the fixed layout and editMode to BaseViewController. Each tap handler in this class
 * returns early while editMode is true.
 */
class ConowLargeDeviceViewController(
    context: Activity,
    controller: ICardActionController,
    editMode: Boolean
) : BaseViewController(7, R.layout.energy_card_device_large_delegate, controller, editMode) {

    /**
     * The Activity is kept for inflation, dialogs, routing, string lookups and the
     * isFinishing/isDestroyed checks made before async results touch the UI.
     */
    private val activity: Activity = context

    private val feature by lazy {
        HomeDeviceLinearCardFeatureBean().apply {
            bleOfflineColor = ColorUtil.parseColor(
                ThingColorUtils.a("@Color(B3.N3)")
            )
            switchOpenColor = ColorUtil.parseColor(
                ThingColorUtils.a("@Color(M3)")
            )
            switchCloseColor = ColorUtil.parseColor(
                ThingColorUtils.a("@Color(B3.N6)")
            )
            iconfontStyle = "default_iconfont"
        }
    }

    /**
     * Created on the first boolean-button tap. Its callback forwards a successful property set to
     * onPropertySetSuccessRefreshCard.
     */
    private val booleanDialogDelegate by lazy {
        BooleanSwitchDialogDelegate(activity) { devId, code, value ->
            onPropertySetSuccessRefreshCard(devId, code, value)
        }
    }

    /**
     * Created on the first value-button tap, with the same success forwarding as the boolean
     * delegate.
     */
    private val valueSliderDialogDelegate by lazy {
        ValueSliderDialogDelegate(activity) { devId, code, value ->
            onPropertySetSuccessRefreshCard(devId, code, value)
        }
    }

    /**
     * The first callback forwards a successful mode set. The second receives a mode item and opens
     * its routeUrl with deviceId and code added as query parameters after any query the URL
     * already has.
     */
    private val runModePickerDelegate by lazy {
        RunModePickerDialogDelegate(
            activity,
            { devId, code, value -> onPropertySetSuccessRefreshCard(devId, code, value) },
            { item, devId, code ->
                val routeUrl = item.routeUrl
                // Nothing opens when the item has no route or the device id is blank, so the tap
                // only has an effect inside the picker.
                if (!routeUrl.isNullOrBlank() && devId.isNotBlank()) {
                    val uri = Uri.parse(routeUrl).buildUpon()
                        .appendQueryParameter("deviceId", devId)
                        .appendQueryParameter("code", code)
                        .build()
                    UrlRouter.open(activity, uri.toString())
                }
            }
        )
    }

    /**
     * Assigned at the end of each updateHeader. handleFlexIconTap reads the device id from here
     * instead of from a bean captured in a listener.
     */
    private var currentBean: HomeProConowBean? = null

    /**
     * Accessing this before onViewCreated has run throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: EnergyCardDeviceLargeDelegateBinding

    /**
     * The panel caller is looked up by class name. When it is not registered, the safe call skips
     * navigation, so every panel fallback in this class then does nothing visible.
     */
    private fun goPanel(activity: Activity, deviceBean: DeviceBean?) {
        val caller = MicroContext.getServiceManager()
            .findServiceByName(AbsPanelCallerService::class.java.name) as AbsPanelCallerService?
        caller?.goPanel(activity, deviceBean)
    }

    /**
     * Sets where leftIcon's end attaches. Despite their names, rightParams and rightVisible belong
     * to leftIcon and leftVisible to rightIcon. If only leftIcon shows, it pins to the parent end
     * with no margin. Otherwise it sits before rightIcon with a 6dp gap, for example 18px at
     * density 3.0. Writing -1 (ConstraintLayout's UNSET) clears the other end constraint so only
     * one applies. If the params are not ConstraintLayout params, nothing changes.
     */
    private fun updateFindLightLayout() {
        val rightParams = binding.leftIcon.layoutParams as? ConstraintLayout.LayoutParams ?: return

        val rightVisible = binding.leftIcon.visibility == View.VISIBLE
        val leftVisible = binding.rightIcon.visibility == View.VISIBLE

        if (rightVisible && !leftVisible) {
            rightParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            rightParams.endToStart = -1
            rightParams.marginEnd = 0
        } else {
            rightParams.endToStart = binding.rightIcon.id
            rightParams.endToEnd = -1
            rightParams.marginEnd = (6 * activity.resources.displayMetrics.density).toInt()
        }
        binding.leftIcon.layoutParams = rightParams
    }

    private fun updateHeader(bean: HomeProConowBean) {
        val item = bean.deviceItem
        // A missing device item shows an empty name rather than hiding the text.
        binding.valueText.text = item?.name.orEmpty()

        // An empty location name is replaced by the default location string before the visibility
        // check below.
        val location = bean.getLocationName().ifEmpty { activity.getString(R.string.energy_card_location_default) }
        binding.unitText.text = location
        binding.unitText.visibility = if (location.isNotEmpty()) View.VISIBLE else View.GONE

        // The device item's icon wins, and the DeviceBean icon is used only when that one is null
        // or blank.
        if (item?.iconUrl.isNullOrBlank()) {
            binding.photoView.setImageURI(bean.getDeviceBean()?.iconUrl)
        } else {
            binding.photoView.setImageURI(item?.iconUrl)
        }

        binding.statusIcon.visibility = if (bean.getShowWarningTriangle()) View.VISIBLE else View.GONE

        val showFindLight = bean.shouldShowFindLight()
        binding.leftIcon.visibility = if (showFindLight) View.VISIBLE else View.GONE
        // The listener is replaced on every header update, so it always holds the latest bean.
        binding.leftIcon.setThrottledClickListener { handleFindLightTap(bean) }

        // A flex-enabled item shows the flex icon even when the AI icon flag is also set. Neither
        // flag leaves rightIcon hidden.
        val hasTopRightIcon = bean.getTopRightIconVisible()
        val isFlexBox = item?.flexEnable == true
        if (isFlexBox) {
            binding.rightIcon.setBackgroundResource(R.drawable.energy_card_ic_flex)
            binding.rightIcon.visibility = View.VISIBLE
        } else if (hasTopRightIcon) {
            binding.rightIcon.setBackgroundResource(R.drawable.energy_card_ic_ai)
            binding.rightIcon.visibility = View.VISIBLE
        } else {
            binding.rightIcon.visibility = View.GONE
        }

        // This must run after both icon visibilities are set, because the layout choice reads
        // them.
        updateFindLightLayout()
        currentBean = bean
        // isFlexBox and hasTopRightIcon are captured at bind time, so the tap acts on the icon
        // that was actually drawn.
        binding.rightIcon.setThrottledClickListener {
            if (editMode) return@setThrottledClickListener
            if (isFlexBox) {
                handleFlexIconTap()
            } else if (hasTopRightIcon) {
                val devId = bean.deviceItem?.devId
                EnergyCardTrace.info(TAG, TRACE_ACTION_AI_ICON_TAP, devId, null)
                // The AI icon opens a mini-app URL built from the device id, which may be null
                // here.
                val url = Constant.buildMiniAppUrl(devId)
                UrlRouter.open(activity, url)
            }
        }
    }

    /**
     * The footer shows only while offline. Offline or no items clears infoLayout. updateAll passes
     * deferBottomButtons = true because it builds the buttons itself right afterwards, so they are
     * not inflated twice there.
     */
    private fun updateBottomRow(bean: HomeProConowBean, deferBottomButtons: Boolean = false) {
        val isOffline = bean.isOffline
        binding.footerLayout.visibility = if (isOffline) View.VISIBLE else View.GONE

        if (isOffline) {
            binding.infoLayout.visibility = View.GONE
            binding.infoLayout.removeAllViews()
        } else if (bean.getBottomButtonItems().isEmpty()) {
            binding.infoLayout.visibility = View.GONE
            binding.infoLayout.removeAllViews()
        } else {
            binding.infoLayout.visibility = View.VISIBLE
            if (!deferBottomButtons) {
                updateBottomButtons(bean)
            }
        }
    }

    companion object {
        /**
         * The log tag passed as the first argument to every EnergyCardTrace call here.
         */
        val TAG = logTagOf(ConowLargeDeviceViewController::class.java)
        private const val TRACE_ACTION_CARD_CLICK_GOTO_PANEL = "card_click_goto_panel"
        private const val TRACE_ACTION_BOTTOM_BTN_TAP = "bottom_btn_tap"
        private const val TRACE_ACTION_BOOLEAN_SETTING_FALLBACK_PANEL =
            "boolean_setting_fallback_panel"
        private const val TRACE_ACTION_VALUE_SETTING_FALLBACK_PANEL =
            "value_setting_fallback_panel"
        private const val TRACE_ACTION_RUN_MODE_CLICK = "run_mode_click"
        private const val TRACE_ACTION_RUN_MODE_FALLBACK_PANEL = "run_mode_fallback_panel"
        private const val TRACE_ACTION_FIND_LIGHT_TAP = "find_light_tap"
        private const val TRACE_ACTION_FIND_LIGHT_PUBLISH_FAIL = "find_light_publish_fail"
        private const val TRACE_ACTION_FLEX_ICON_TAP = "flex_icon_tap"
        private const val TRACE_ACTION_AI_ICON_TAP = "ai_icon_tap"
        private const val TRACE_ACTION_BOTTOM_BTN_BLOCKED_NO_ADMIN =
            "bottom_btn_blocked_no_admin"
        private const val TRACE_ACTION_FIND_LIGHT_BLOCKED_NO_ADMIN =
            "find_light_blocked_no_admin"

        /**
         * This interval applies only to whole-card taps in onCardClicked. Other views use
         * setThrottledClickListener.
         */
        private const val CLICK_INTERVAL_MS = 500L
        /**
         * The schema code whose data point id findFindLightDpCode returns.
         */
        private const val FIND_LIGHT_DP_CODE = "dev_find"
        /**
         * Run mode entries with this code are filtered out when the device item is CBE.
         */
        private const val RUN_MODE_CODE_CBE_EXCLUDED = "5"
        /**
         * An entry with this code is shown as NOT_CONFIGURED unless it is the current mode or
         * aiSchedule is true.
         */
        private const val RUN_MODE_CODE_AI_SCHEDULE = "2"
        /**
         * An entry with this code keeps its plain selected or unselected state, ignoring the route
         * and schedule rules.
         */
        private const val RUN_MODE_CODE_TOC = "3"
        /**
         * When the backflow helper approves, a tap on this button opens the backflow popup instead
         * of any other action.
         */
        private const val BOTTOM_BTN_CODE_BACKFLOW_POWER = "feedin_power_limit_enable"
        /**
         * This button always opens the run mode picker, whatever its dataSpecType or routeUrl.
         */
        private const val BOTTOM_BTN_CODE_WORK_MODE = "work_mode"
        private const val BUTTON_DATA_SPEC_TYPE_BOOLEAN = "boolean"
        private const val BUTTON_DATA_SPEC_TYPE_VALUE = "value"
        private const val BUTTON_DATA_SPEC_TYPE_ENUM = "enum"

        /**
         * The field lives in the companion, so the throttle is shared by every instance. A tap on
         * one card blocks taps on any other card for 500 ms.
         */
        @Volatile
        private var lastClickTime = 0L
    }

    /**
     * A full rebind happens only for a valid HomeProConowBean. Any other data leaves the view as
     * it is.
     */
    override fun bindData(view: View, data: HomeCardDataDiff?, cardValid: Boolean) {
        if (data is HomeProConowBean && cardValid) {
            updateAll(data)
        }
    }

    override fun bindDataWithPayload(
        view: View,
        data: HomeCardDataDiff?,
        payloads: List<Any>,
        cardValid: Boolean
    ) {
        // Only the first payload is read, and it must be a List of diff keys. Anything else is
        // ignored.
        if (payloads.isEmpty()) return
        @Suppress("UNCHECKED_CAST")
        val payloadList = (payloads[0] as? List<Any?>) ?: return
        if (data is HomeProConowBean && payloadList.isNotEmpty()) {
            val bean = data
            // While data is loading, the placeholder is shown and no diff is applied.
            if (bean.isDataLoading) {
                setLoadingState(true)
                return
            }
            setLoadingState(false)
            // Example: a set with only diff_payload_device_item refreshes the header, bottom row,
            // center labels and buttons. Adding diff_payload_status skips the center labels,
            // because the size == 1 clause then fails; && binds tighter than ||.
            val parts = payloadList.toSet()
            if (parts.contains("diff_payload_location") ||
                parts.contains("diff_payload_device_item")
            ) updateHeader(bean)
            if (parts.contains("diff_payload_status") ||
                parts.contains("diff_payload_device_item") ||
                parts.contains("diff_payload_shadow_ext_list") ||
                parts.contains("diff_payload_location")
            ) updateBottomRow(bean)
            // Center labels refresh for their own key or the shadow list, or for a device-item
            // change only when it is the sole key.
            if (parts.contains("diff_payload_center_labels") ||
                parts.contains("diff_payload_shadow_ext_list") ||
                parts.size == 1 && parts.contains("diff_payload_device_item")
            ) updateCenterLabels(bean)
            if (parts.contains("diff_payload_bottom_buttons") ||
                parts.contains("diff_payload_device_item") ||
                parts.contains("diff_payload_shadow_ext_list")
            ) updateBottomButtons(bean)
        }
    }

    private fun onPropertySetSuccessRefreshCard(devId: String, code: String, value: String) {
    }

    /**
     * Opens a two-state dialog. It falls back to the panel when the device id or code is blank, or
     * when the setting item lacks either a true or a false value.
     */
    private fun handleBooleanButton(btn: BottomButtonItem, bean: HomeProConowBean) {
        val deviceId = bean.deviceItem?.devId
        val propertyCode = btn.code.orEmpty()
        if (deviceId.isNullOrBlank() || propertyCode.isBlank()) {
            EnergyCardTrace.info(
                TAG,
                TRACE_ACTION_BOOLEAN_SETTING_FALLBACK_PANEL,
                deviceId,
                "reason=invalid_params"
            )
            goPanel(activity, bean.getDeviceBean())
            return
        }
        val item = findSettingItem(bean.deviceItem, propertyCode)
        val trueVal = item?.dataSpec?.trueValue
        val falseVal = item?.dataSpec?.falseValue
        if (trueVal == null || falseVal == null) {
            EnergyCardTrace.info(
                TAG,
                TRACE_ACTION_BOOLEAN_SETTING_FALLBACK_PANEL,
                deviceId,
                "reason=no_trueVal_falseVal code=$propertyCode"
            )
            goPanel(activity, bean.getDeviceBean())
            return
        }
        // The title is chosen in order: the setting's langCodeName, then the button title, then
        // the raw property code.
        val titleText = item?.langCodeName?.takeIf { it.isNotBlank() }
            ?: btn.title.ifBlank { propertyCode }
        // The dialog also gets the item's current value, which may be null, and localized on and
        // off labels.
        booleanDialogDelegate.show(
            deviceId,
            propertyCode,
            titleText,
            trueVal,
            falseVal,
            item?.value,
            activity.getString(R.string.energy_work_mode_switch_on),
            activity.getString(R.string.energy_work_mode_switch_off)
        )
    }

    /**
     * Opens a slider dialog. Every failed check below, from missing ids through spec presence,
     * number parsing and an empty range, ends at the device panel.
     */
    private fun handleValueButton(btn: BottomButtonItem, bean: HomeProConowBean) {
        val deviceId = bean.deviceItem?.devId
        val propertyCode = btn.code.orEmpty()
        if (deviceId.isNullOrBlank() || propertyCode.isBlank()) {
            EnergyCardTrace.info(
                TAG,
                TRACE_ACTION_VALUE_SETTING_FALLBACK_PANEL,
                deviceId,
                "reason=invalid_params"
            )
            goPanel(activity, bean.getDeviceBean())
            return
        }
        val item = findSettingItem(bean.deviceItem, propertyCode)
        val spec = item?.dataSpec
        // This only checks that the bounds are present. The parse check below rejects bounds that
        // are not numbers.
        if (spec == null || spec.min == null || spec.max == null) {
            EnergyCardTrace.info(
                TAG,
                TRACE_ACTION_VALUE_SETTING_FALLBACK_PANEL,
                deviceId,
                "reason=no_spec code=$propertyCode"
            )
            goPanel(activity, bean.getDeviceBean())
            return
        }
        val minVal = spec.min?.toDoubleOrNull()
        val maxVal = spec.max?.toDoubleOrNull()
        if (minVal == null || maxVal == null) {
            goPanel(activity, bean.getDeviceBean())
            return
        }
        // Equal or inverted bounds leave no slider range, for example min 10 and max 10.
        if (minVal >= maxVal) {
            goPanel(activity, bean.getDeviceBean())
            return
        }
        val stepRaw = spec.step?.toDoubleOrNull()
        val range = maxVal - minVal
        // A step larger than the whole range is clamped to the range
        val step = if (stepRaw == null || stepRaw <= 0.0) 1.0 else if (stepRaw > range) range else stepRaw
        // Decimal places are limited to 0 to 6. A scale of 8 becomes 6, and a null scale becomes
        // 0.
        val digit = (spec.scale ?: 0).coerceIn(0, 6)
        val unit = spec.unit.orEmpty().takeIf { it.isNotBlank() } ?: ""
        // The start value is clamped into range, so "15" with max 10 starts at 10. A missing or
        // unparsable value starts at min.
        val currentValue = item.value?.toDoubleOrNull()?.coerceIn(minVal, maxVal) ?: minVal
        valueSliderDialogDelegate.show(
            deviceId,
            propertyCode,
            btn.title.ifBlank { propertyCode },
            minVal,
            maxVal,
            step,
            digit,
            unit,
            currentValue
        )
    }

    /**
     * Shows the run mode picker after an async schedule check. It falls back to the panel when the
     * ids are blank or the setting has no range entries.
     */
    private fun handleRunModeButton(btn: BottomButtonItem, bean: HomeProConowBean) {
        val deviceId = bean.deviceItem?.devId
        val propertyCode = btn.code.orEmpty()
        if (deviceId.isNullOrBlank() || propertyCode.isBlank()) {
            EnergyCardTrace.info(
                TAG,
                TRACE_ACTION_RUN_MODE_FALLBACK_PANEL,
                deviceId,
                "reason=invalid_params"
            )
            goPanel(activity, bean.getDeviceBean())
            return
        }
        val item = findSettingItem(bean.deviceItem, propertyCode)
        val rangeInfo = item?.dataSpec?.rangeInfo
        if (rangeInfo.isNullOrEmpty()) {
            EnergyCardTrace.info(
                TAG,
                TRACE_ACTION_RUN_MODE_FALLBACK_PANEL,
                deviceId,
                "reason=no_rangeInfo code=$propertyCode"
            )
            goPanel(activity, bean.getDeviceBean())
            return
        }
        EnergyCardTrace.info(
            TAG,
            TRACE_ACTION_RUN_MODE_CLICK,
            deviceId,
            "code=$propertyCode " +
                "currentValue=${item?.value} rangeCount=${rangeInfo.size} aiSchedule=${bean.deviceItem?.aiSchedule}"
        )
        // The progress dialog cannot be cancelled, so the user waits for the schedule callback,
        // which dismisses it. The call may return null, hence the safe calls.
        val loading = ProgressUtils.showProgressDialog(activity)
        loading?.setCancelable(false)

        // A local function, so it captures item, rangeInfo and loading for use inside the async
        // callback.
        fun showRunModePicker(scheduleValid: Boolean) {
            loading?.dismiss()
            // The result is written back onto the bound bean: an invalid schedule sets
            // isNeedShowAITocSetting to true.
            bean.isNeedShowAITocSetting = !scheduleValid
            val currentModeCode = item?.value
            val showAiSchedule = bean.deviceItem?.aiSchedule == true
            val isCbe = bean.deviceItem?.isCbe == true
            val filteredRangeInfo = rangeInfo.filter { range ->
                !(isCbe && range.code == RUN_MODE_CODE_CBE_EXCLUDED)
            }
            // Example: the current mode is "1" and aiSchedule is false. Entry "2" without a route
            // goes UNSELECTED, then NOT_CONFIGURED by the schedule rule. Entry "4" with a route
            // and not current goes NOT_CONFIGURED. Entry "3" with a route stays UNSELECTED.
            val modeList = filteredRangeInfo.map { range ->
                val rangeCode = range.code ?: ""
                val selected = rangeCode == currentModeCode
                val initialState = if (selected) RunModeItem.State.SELECTED else RunModeItem.State.UNSELECTED
                // An unselected entry that has a routeUrl is marked NOT_CONFIGURED. A selected
                // entry keeps SELECTED.
                val stateMark = if (!range.routeUrl.isNullOrBlank()) {
                    if (initialState == RunModeItem.State.SELECTED) {
                        initialState
                    } else {
                        RunModeItem.State.NOT_CONFIGURED
                    }
                } else {
                    initialState
                }
                val scheduleLocked = if (rangeCode == RUN_MODE_CODE_AI_SCHEDULE) {
                    if (rangeCode == currentModeCode || showAiSchedule) stateMark else RunModeItem.State.NOT_CONFIGURED
                } else stateMark
                val finalState = if (rangeCode == RUN_MODE_CODE_TOC) initialState else scheduleLocked
                // The label is the first non-blank of name and desc, and falls back to the mode
                // code.
                val displayName = range.name?.takeIf { it.isNotBlank() }
                    ?: range.desc?.takeIf { it.isNotBlank() }
                    ?: rangeCode
                RunModeItem(
                    displayName,
                    rangeCode,
                    range.iconUrl,
                    finalState,
                    range.routeUrl
                )
            }
            runModePickerDelegate.show(
                deviceId,
                propertyCode,
                btn.title.ifBlank { activity.getString(R.string.energy_card_run_mode_title) },
                modeList,
                null
            )
        }

        // The callback may arrive off the main thread, so it is posted to the main looper. If the
        // activity is finishing or destroyed by then, the picker is not built and the progress
        // dialog is not dismissed.
        EnergyDevicePropertyGetBusiness().getScheduleData(deviceId) { scheduleValid, _ ->
            Handler(Looper.getMainLooper()).post {
                if (!(activity.isFinishing || activity.isDestroyed)) showRunModePicker(scheduleValid)
            }
        }
    }

    /**
     * Returns the schema map key of the first entry whose code is dev_find. Null keys or values
     * are skipped. Any exception while scanning yields null, which callers treat as no find-light
     * point.
     */
    private fun findFindLightDpCode(device: DeviceBean): String? {
        return runCatching {
            val schemaMap = device.schemaMap ?: return null
            for ((dpCode, schemaObj) in schemaMap.entries) {
                if (dpCode == null || schemaObj == null) continue
                // The code is read reflectively, with a map lookup as fallback
                val code = runCatching {
                    schemaObj::class.java.getMethod("getCode").invoke(schemaObj) as? String
                }.getOrNull() ?: (schemaObj as? Map<*, *>)?.get("code") as? String
                if (code == FIND_LIGHT_DP_CODE) {
                    return dpCode.toString()
                }
            }
            null
        }.getOrNull()
    }

    /**
     * Always returns true. Example: a tap at 1000 ms is handled, one at 1300 ms is dropped, and
     * because a dropped tap does not update lastClickTime, one at 1500 ms is handled.
     */
    override fun onCardClicked(view: View, cardData: HomeCardData): Boolean {
        if (editMode) return true
        val now = System.currentTimeMillis()
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return true
        }
        lastClickTime = now
        (cardData.data as? HomeProConowBean)?.let { bean ->
            EnergyCardTrace.info(TAG, TRACE_ACTION_CARD_CLICK_GOTO_PANEL, bean.deviceItem?.devId)
            goPanel(activity, bean.getDeviceBean())
        }
        return true
    }

    /**
     * Loading shows detailLayout in place of the content. The footer is always hidden here, and
     * updateBottomRow shows it again for offline devices.
     */
    private fun setLoadingState(isLoading: Boolean) {
        binding.detailLayout.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.contentLayout.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding.infoLayout.visibility = if (isLoading) View.GONE else View.VISIBLE
        binding.footerLayout.visibility = View.GONE
        if (isLoading) {
            binding.infoLayout.removeAllViews()
        }
        val contentVisibility = if (isLoading) View.GONE else View.VISIBLE
        binding.photoView.visibility = contentVisibility
        binding.valueText.visibility = contentVisibility
        binding.unitText.visibility = contentVisibility
        // When not loading, all header icons are set visible, and updateHeader then sets each
        // icon's real visibility.
        binding.leftIcon.visibility = contentVisibility
        binding.rightIcon.visibility = contentVisibility
        binding.statusIcon.visibility = contentVisibility
    }

    /**
     * The order matters. setLoadingState resets the visibilities, then the header and bottom row
     * correct them, and the deferred buttons are built last.
     */
    private fun updateAll(bean: HomeProConowBean) {
        if (bean.isDataLoading) {
            setLoadingState(true)
            return
        }
        setLoadingState(false)
        updateHeader(bean)
        updateBottomRow(bean, deferBottomButtons = true)
        updateCenterLabels(bean)
        updateBottomButtons(bean)
    }

    /**
     * An offline device returns before infoLayout is touched, so updateBottomRow alone controls
     * the row in that state.
     */
    private fun updateBottomButtons(bean: HomeProConowBean) {
        if (bean.isOffline) return
        binding.infoLayout.removeAllViews()
        val items = bean.getBottomButtonItems()
        if (items.isEmpty()) {
            binding.infoLayout.visibility = View.GONE
            return
        }
        binding.infoLayout.visibility = View.VISIBLE
        // Extra items beyond four are not shown.
        val displayCount = 4
        val displayItems = items.take(displayCount)
        for (item in displayItems) {
            val itemBinding = EnergyCardBottomButtonBinding.inflate(
                LayoutInflater.from(activity),
                binding.infoLayout,
                false
            )
            if (isValidUrl(item.iconUrl)) {
                itemBinding.iconView.visibility = View.VISIBLE
                itemBinding.iconView.setImageURI(item.iconUrl)
            } else {
                itemBinding.iconView.visibility = View.GONE
            }
            itemBinding.primaryText.text = item.title.orEmpty()
            itemBinding.secondaryText.text = item.value.orEmpty()
            // Each button listener captures this item and bean until the next rebuild replaces the
            // views.
            itemBinding.root.setThrottledClickListener {
                if (editMode) return@setThrottledClickListener
                // Non-admins get a dialog and a trace entry, and no property action is taken.
                val adminCheckPassed = EnergyCardPermissionHelper.isCurrentUserAdmin()
                if (!adminCheckPassed) {
                    EnergyCardTrace.info(
                        TAG,
                        TRACE_ACTION_BOTTOM_BTN_BLOCKED_NO_ADMIN,
                        bean.deviceItem?.devId,
                        "code=${item.code}"
                    )
                    EnergyCardNoAdminDialogHelper.showNoAdminDialog(activity)
                    return@setThrottledClickListener
                }
                EnergyCardTrace.info(
                    TAG,
                    TRACE_ACTION_BOTTOM_BTN_TAP,
                    bean.deviceItem?.devId,
                    "code=${item.code} dataSpecType=${item.dataSpecType} hasRouteUrl=${!item.routeUrl.isNullOrBlank()}"
                )
                if (item.code == BOTTOM_BTN_CODE_BACKFLOW_POWER) {
                    val devId = bean.deviceItem?.devId
                    // If the helper declines, the tap continues to the generic routing below.
                    if (BackflowPreventionPopupHelper.shouldShowBackflowPopup(devId)) {
                        BackflowPreventionPopupHelper.show(activity, bean.deviceItem?.devId)
                        return@setThrottledClickListener
                    }
                }
                if (item.code == BOTTOM_BTN_CODE_WORK_MODE
                ) {
                    handleRunModeButton(item, bean)
                    return@setThrottledClickListener
                }
                val routeUrl = item.routeUrl.orEmpty().takeIf { it.isNotBlank() }
                if (routeUrl != null) {
                    // The matching setting item goes to the mini widget as JSON. Its routeUrl key
                    // is removed and slashes are escaped, so "a/b" becomes "a\/b". With no setting
                    // item, "{}" is sent.
                    val settingItem = findSettingItem(bean.deviceItem, item.code)
                    val obj = settingItem?.let {
                        val j: JSONObject = JSON.parseObject(JSON.toJSONString(it))
                        j.remove("routeUrl")
                        j
                    }
                    var extraStr: String = obj?.toJSONString()?.replace("/", "\\/") ?: "{}"
                    val finalRouteUrl = EnergyCardMiniWidgetHelper.buildMiniWidgetUrl(
                        activity,
                        routeUrl,
                        bean.deviceItem?.devId,
                        item.code,
                        extraStr
                    )
                    EnergyCardMiniWidgetHelper.tryNavigateByRoute(activity, finalRouteUrl)
                } else {
                    // Buttons without a route are dispatched on dataSpecType.
                    handleBottomButtonClick(item, bean)
                }
            }
            binding.infoLayout.addView(itemBinding.root)
        }
        // Example: two items get two empty weight-1 cells, so each button still takes a quarter of
        // the width.
        if (displayItems.size < displayCount) {
            // Empty weighted cells keep the buttons evenly spaced
            repeat(displayCount - displayItems.size) {
                val placeholder = View(activity)
                val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.weight = 1f
                placeholder.layoutParams = lp
                binding.infoLayout.addView(placeholder)
            }
        }
    }

    /**
     * Boolean and value types open their dialogs, and enum opens the picker only for work_mode.
     * All other enums and unknown types open the device panel.
     */
    private fun handleBottomButtonClick(btn: BottomButtonItem, bean: HomeProConowBean) {
        val deviceBean = bean.getDeviceBean()
        when (btn.dataSpecType) {
            BUTTON_DATA_SPEC_TYPE_BOOLEAN -> handleBooleanButton(btn, bean)
            BUTTON_DATA_SPEC_TYPE_VALUE -> handleValueButton(btn, bean)
            BUTTON_DATA_SPEC_TYPE_ENUM -> {
                if (btn.code == BOTTOM_BTN_CODE_WORK_MODE) {
                    handleRunModeButton(btn, bean)
                } else {
                    goPanel(activity, deviceBean)
                }
            }
            else -> goPanel(activity, deviceBean)
        }
    }

    private fun updateCenterLabels(bean: HomeProConowBean) {
        // A null spannable hides the title line instead of showing empty text.
        val spannable = bean.getCenterLabelCombinedSpannable(activity)
        binding.titleText.text = spannable
        binding.titleText.visibility = if (spannable == null) View.GONE else View.VISIBLE
    }

    /**
     * Non-admins get a dialog. A missing device item, device id or DeviceBean returns silently.
     * With no dev_find point or no device instance, the popup shows without any command being
     * sent.
     */
    private fun handleFindLightTap(bean: HomeProConowBean) {
        if (editMode) return
        val adminCheckPassed = EnergyCardPermissionHelper.isCurrentUserAdmin()
        if (!adminCheckPassed) {
            EnergyCardTrace.info(
                TAG,
                TRACE_ACTION_FIND_LIGHT_BLOCKED_NO_ADMIN,
                bean.deviceItem?.devId
            )
            EnergyCardNoAdminDialogHelper.showNoAdminDialog(activity)
            return
        }
        val item = bean.deviceItem ?: return
        val devId = item.devId ?: return
        val device = bean.getDeviceBean() ?: return
        val dpId = findFindLightDpCode(device)
        EnergyCardTrace.info(TAG, TRACE_ACTION_FIND_LIGHT_TAP, devId, "dpId=$dpId")
        if (dpId.isNullOrEmpty()) {
            showFindLightPopup()
            return
        }
        val deviceInstance = PluginManager.service(IThingDevicePlugin::class.java)
            .newDeviceInstance(devId)
        if (deviceInstance == null) {
            showFindLightPopup()
            return
        }
        // The command is one JSON entry with the data point id as key and true as value.
        val dps = JSON.parseObject("{}")
        dps[dpId] = true
        // Both outcomes show the popup on the UI thread when the activity is still alive. A
        // failure is also traced and shown as a toast.
        deviceInstance.publishDps(dps.toJSONString(), object : IResultCallback {
            override fun onSuccess() {
                activity.runOnUiThread {
                    if (!(activity.isFinishing || activity.isDestroyed)) showFindLightPopup()
                }
            }

            override fun onError(code: String?, error: String?) {
                EnergyCardTrace.error(
                    TAG,
                    TRACE_ACTION_FIND_LIGHT_PUBLISH_FAIL,
                    devId,
                    "dpId=$dpId code=$code error=$error"
                )
                activity.runOnUiThread {
                    if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
                    showFindLightPopup()
                    ThingToast.showToast(activity, activity.getString(R.string.energy_card_find_light_failed))
                }
            }
        })
    }

    /**
     * Reads currentBean rather than a bound bean and does nothing when no device id is known.
     */
    private fun handleFlexIconTap() {
        if (editMode) return
        val devId = currentBean?.deviceItem?.devId ?: return
        EnergyCardTrace.info(TAG, TRACE_ACTION_FLEX_ICON_TAP, devId)
        FlexServicePopupHelper.handleFlexDialogWithDevId(activity, devId)
    }

    /**
     * Every find-light branch ends in this popup.
     */
    private fun showFindLightPopup() {
        activity?.let { FindLightPopupHelper.show(it) }
    }

    override fun provideThemeView(view: View): View = view

    /**
     * The theme tag that identifies this card type to the base controller.
     */
    override fun provideThemeTag(): String = "energy-conow-large-card"

    /**
     * This card can be reduced but not enlarged.
     */
    override fun canEnlarge(): Boolean = false

    override fun canReduce(): Boolean = true

    /**
     * The binding is created here, and every update and state method depends on it.
     */
    override fun onViewCreated(view: View) {
        binding = EnergyCardDeviceLargeDelegateBinding.bind(view)
    }
}
