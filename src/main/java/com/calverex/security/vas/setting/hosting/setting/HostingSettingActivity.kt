/*
 * Builds a settings screen for a hosting-type skill, made of a toolbar, a hosting on/off switch
 * and a list of rows. Which rows are bound, and where they lead, depends on the sub-configurations
 * that VasSkillManager holds for the current skillType and skillConfigName. onCreate resolves the
 * data-source microservice and wires the rows once. Each onResume then re-observes the view model
 * and calls refresh, and the results fill row status texts through updateHostingCount and
 * bindStep. The SecurityCodeWord step saved by bindStep decides, at click time, whether the
 * password and security-code rows open account verification or plain routing, and every view
 * lookup goes through the memoizing getCachedView.
 */
package com.calverex.security.vas.setting.hosting.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelLazy
import com.alibaba.fastjson.JSONObject
import com.calverex.security.base.toolbar.ActivityToolBar
import com.calverex.security.vas.R
import com.calverex.security.vas.base.util.HigToastUtil
import com.calverex.security.vas.datasource.api.VasDataSourceService
import com.calverex.security.vas.setting.alarm_platform.bean.McSettingValueBean
import com.calverex.security.vas.setting.hosting.camera.bean.HostingServiceBean
import com.calverex.security.vas.setting.utils.RouterUtil
import com.calverex.security.vas.setting.verify.AccountVerifyActivity
import com.calverex.security.vas.setting.widget.SubSkillConfigSettingActivity
import com.calverex.security.vas.skill.VasSkillManager
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.smart.uispecs.component.SwitchButton
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.util.FamilyDialogUtils
import com.calverex.smart.utils.CommonUtil
import com.calverex.smart.utils.ToastUtil

/**
 * skillType, skillConfigName and getPageName come from SubSkillConfigSettingActivity; skillType
 * picks the configuration list, the service type code and several routing branches below.
 */
class HostingSettingActivity : SubSkillConfigSettingActivity() {
    /**
     * Assigned in onCreate before any row can be clicked; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: VasDataSourceService
    /**
     * Creates the view model on first access and scopes it to this activity's ViewModelStore, so
     * every getViewModel call and every configuration change sees the same instance.
     */
    private val viewModelLazy = ViewModelLazy(
        HostingSettingViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
    )
    /**
     * Fixed value sent under the "mode" key to AccountVerifyActivity from both the alarm-password
     * and the security-code flows.
     */
    private val mode = 1

    /**
     * Maps a view id to the view found for it; getCachedView only ever stores non-null lookups.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun getPageName(): String {
        return HostingSettingActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the first getCachedView call, because a lookup made
        // earlier finds nothing and returns null.
        setContentView(R.layout.h)

        val microservice =
            MicroServiceManager.getInstance().findServiceByName(VasDataSourceService::class.java.name) as VasDataSourceService
        service = microservice
        (getCachedView(R.id.C1) as ActivityToolBar).let {
            it.setCenterTitle(getString(R.string.o1))
            it.setLeftImageOnClickListener {
                // The toolbar's left image takes the same path as the system back button.
                onBackPressed()
            }
        }

        initView()
    }

    private fun initView() {
        (getCachedView(R.id.y1) as RelativeLayout).let {
            it.setBackgroundColor(ContextCompat.getColor(this, R.color.m))
            it.findViewById<TextView>(R.id.h3).let { tv ->
                tv.text = getString(R.string.l1)
                tv.setTextColor(ContextCompat.getColor(this, R.color.o))
            }
        }
        // Mirrors the view model's switch state onto the switch without firing its listeners, and
        // treats a null value as off.
        getViewModel().hostingSwitchState().observe(this) {
            (getCachedView(R.id.x1) as SwitchButton).setCheckedNoEvent(it == true)
        }
        // Clicks on the x3 container drive the switch. When it is currently on, a confirmation
        // dialog comes first; when it is off, the request goes out at once.
        getCachedView(R.id.x3)!!.setOnClickListener {
            if (getViewModel().hostingSwitchState().value == true) {
                FamilyDialogUtils.showConfirmAndCancelDialog(this,
                    getString(R.string.G),
                    getString(R.string.I),
                    getString(R.string.H),
                    getString(R.string.Q2),
                    false, object : BooleanConfirmAndCancelListener {
                        override fun onConfirm(data: Any?): Boolean {
                            requestSwitch(getViewModel().hostingSwitchState().value == true)
                            return true
                        }

                        override fun onCancel(data: Any?): Boolean {
                            (getCachedView(R.id.x1) as SwitchButton).setCheckedNoEvent(true)
                            return true
                        }
                    })
            } else {
                requestSwitch(getViewModel().hostingSwitchState().value == true)
            }
        }

        // Only the first configuration whose configName equals skillConfigName is used. If none
        // matches, no row is bound and the layout's defaults stay. Sub-configuration names not
        // listed in the when below are ignored.
        VasSkillManager.instance.skillConfigMap[skillType]?.firstOrNull {
            it.configName == skillConfigName
        }?.let { skillConfig ->
            skillConfig.subConfigurations.forEach { config ->
                when (config.configName) {
                    "hs_other_settings" -> {
                        (getCachedView(R.id.t1) as ViewStub).inflate().bindClickableItem(
                            getString(R.string.r0), ""
                        ) {
                            RouterUtil.routeTo(this, config)
                        }
                    }

                    "hosting_service_privacy" -> {
                        (getCachedView(R.id.u1) as ViewStub).inflate().bindClickableItem(
                            getString(R.string.M2), ""
                        ) {
                            // Error hides the loading dialog and toasts the message, loading shows
                            // the dialog, and success opens the returned URL with a fixed title
                            // and "Login" set to false.
                            getViewModel().getPrivacyPolicyUrl(skillType).observe(this) {
                                it.handle({ _, msg ->
                                    ProgressUtils.hideLoading()
                                    ToastUtil.showToast(this, msg)
                                }, {
                                    ProgressUtils.showLoading(this)
                                }, {
                                    ProgressUtils.hideLoading()
                                    UrlRouter.open(
                                        this,
                                        it, bundleOf(
                                            "Title" to getString(R.string.M2),
                                            "Login" to false
                                        )
                                    )
                                })
                            }
                        }
                    }

                    "camera_hosting" -> {
                        getCachedView(R.id.q2)!!.bindClickableItem(
                            getString(R.string.m0), ""
                        ) {
                            RouterUtil.routeTo(this, config)
                        }
                    }

                    "hs_remarks" -> {
                        getCachedView(R.id.R2)!!.bindClickableItem(
                            getString(R.string.s0), ""
                        ) {
                            RouterUtil.routeTo(this, config)
                        }
                    }

                    "camera_sensor_bind" -> {
                        getCachedView(R.id.O1)!!.bindClickableItem(
                            getString(R.string.e0), ""
                        ) {
                            RouterUtil.routeTo(this, config)
                        }
                    }

                    "emergency" -> {
                        getCachedView(R.id.l2)!!.bindClickableItem(
                            getString(R.string.n), ""
                        ) {
                            RouterUtil.routeTo(this, config)
                        }
                    }

                    "nl_mc_location", "hosting_service_location" -> {
                        // Two configuration names share the v2 row, and bindStep later writes the
                        // Siteinfo value into the same row.
                        getCachedView(R.id.v2)!!.bindClickableItem(
                            getString(R.string.h0), ""
                        ) {
                            RouterUtil.routeWithParams(
                                this,
                                config.router,
                                JSONObject().apply {
                                    // Example: skillType "PROFESSIONAL_MONITORING_NL_SERVICE"
                                    // sends location_type 2, and any other type, such as
                                    // "HOME_HOSTING_SERVICE", sends 1.
                                    put(
                                        "location_type",
                                        if (skillType == "PROFESSIONAL_MONITORING_NL_SERVICE")
                                            2
                                        else
                                            1
                                    )
                                },
                                VasSkillManager.instance.commonLinkConfigs[config.h5RouterKey]
                                        as String?,
                                null,
                                config.configName
                            )
                        }
                    }

                    "alarm_password" -> {
                        // s2 is also bound by "security_code". setOnClickListener replaces the
                        // earlier listener, so whichever of the two comes later in
                        // subConfigurations owns the click and the title.
                        getCachedView(R.id.s2)!!.bindClickableItem(
                            getString(R.string.O1), ""
                        ) {
                            // stepBean is filled only by bindStep after the setting values load.
                            // Until then, or while the step is not edited, the else branch routes
                            // straight to config.router.
                            if (null != stepBean && stepBean?.isEdited == true) {
                                val bundle: Bundle = Bundle()
                                bundle.putInt("mode", mode)
                                bundle.putInt("changePswType", 1)
                                bundle.putString(
                                    "title",
                                    getString(R.string.V2)
                                )
                                bundle.putLong(
                                    "location_id",
                                    service.getLocationId()
                                )
                                // With no logged-in user the click does nothing.
                                val user = ThingHomeSdk.getUserInstance().user
                                    ?: return@bindClickableItem
                                // Email takes precedence over mobile as the username. When both
                                // are empty, no activity is started and the bundle is dropped.
                                if (!TextUtils.isEmpty(user.email)) {
                                    bundle.putString(
                                        "username",
                                        user.email
                                    )
                                    bundle.putString(
                                        "countryCode",
                                        user.phoneCode
                                    )
                                    bundle.putBoolean(
                                        "isPhoneType",
                                        false
                                    )
                                    startActivity(AccountVerifyActivity.newIntent(this, bundle))
                                } else if (!TextUtils.isEmpty(user.mobile)) {
                                    // The stored mobile is passed through
                                    // CommonUtil.getMobileNumber before being sent as the
                                    // username, with isPhoneType true.
                                    bundle.putString(
                                        "username",
                                        CommonUtil.getMobileNumber(
                                            user.mobile
                                        )
                                    )
                                    bundle.putString(
                                        "countryCode",
                                        user.phoneCode
                                    )
                                    bundle.putBoolean(
                                        "isPhoneType",
                                        true
                                    )
                                    startActivity(AccountVerifyActivity.newIntent(this, bundle))
                                }
                            } else {
                                val bundle: Bundle = Bundle()
                                // changePswType is 1 on both alarm-password paths and 2 on both
                                // security-code paths.
                                bundle.putInt("changePswType", 1)
                                UrlRouter.execute(
                                    UrlRouter.makeBuilder(
                                        this,
                                        config.router,
                                        bundle
                                    )
                                )
                            }
                        }
                    }

                    "sia_service_protocol", "nl_mc_protocol", "hosting_service_protocol" -> {
                        // Three protocol configuration names share the M2 row and differ only in
                        // how the loaded URL is opened.
                        getCachedView(R.id.M2)!!.bindClickableItem(
                            getString(R.string.i0), ""
                        ) {
                            getViewModel().getServiceProtocolUrl(skillType).observe(this) {
                                it.handle({ _, msg ->
                                    ProgressUtils.hideLoading()
                                    ToastUtil.showToast(this, msg)
                                }, {
                                    ProgressUtils.showLoading(this)
                                }, {
                                    ProgressUtils.hideLoading()
                                    // For the NL service the URL goes to the named
                                    // "AlarmPlatformServiceProtocolRouter" as service_url; every
                                    // other skill type opens the URL directly with a title.
                                    when (skillType) {
                                        "PROFESSIONAL_MONITORING_NL_SERVICE" -> {
                                            UrlRouter.execute(UrlRouter.makeBuilder(this,
                                                "AlarmPlatformServiceProtocolRouter",
                                                bundleOf(
                                                    "service_url" to it
                                                )
                                            ))
                                        }

                                        else -> {
                                            UrlRouter.open(
                                                this, it, bundleOf(
                                                    "Title" to getString(R.string.O2),
                                                    "Login" to false
                                                )
                                            )
                                        }
                                    }
                                })
                            }
                        }
                    }

                    "host_service_account" -> {
                        (getCachedView(R.id.v1) as ViewStub).inflate().bindClickableItem(
                            getString(R.string.q0), ""
                        ) {
                            RouterUtil.routeTo(this, config)
                        }
                    }

                    "security_code" -> {
                        // Same s2 row as "alarm_password", so only one of the two click behaviours
                        // survives when both configurations are present.
                        getCachedView(R.id.s2)!!.bindClickableItem(
                            getString(R.string.O1), ""
                        ) {
                            // Value of the condition keyed "security_code", sent as "length" on
                            // both paths; it is null when the condition is absent.
                            val securityCodeLength =
                                config.conditions.firstOrNull { it.key == "security_code" }?.value
                            if (null != stepBean && stepBean?.isEdited == true) {
                                val bundle: Bundle = Bundle()
                                val user = ThingHomeSdk.getUserInstance().user
                                    ?: return@bindClickableItem
                                // Unlike the alarm-password flow, the user check runs before the
                                // bundle is filled, and "mode" is added only inside the email and
                                // mobile branches.
                                bundle.putInt("changePswType", 2)
                                bundle.putString(
                                    "title",
                                    getString(R.string.V2)
                                )
                                bundle.putLong(
                                    "location_id",
                                    service.getLocationId()
                                )
                                bundle.putString(
                                    "length",
                                    securityCodeLength
                                )
                                if (!TextUtils.isEmpty(user.email)) {
                                    bundle.putString(
                                        "username",
                                        user.email
                                    )
                                    bundle.putString(
                                        "countryCode",
                                        user.phoneCode
                                    )
                                    bundle.putInt("mode", mode)
                                    bundle.putBoolean(
                                        "isPhoneType",
                                        false
                                    )
                                    startActivity(AccountVerifyActivity.newIntent(this, bundle))
                                } else if (!TextUtils.isEmpty(user.mobile)) {
                                    bundle.putString(
                                        "username",
                                        CommonUtil.getMobileNumber(
                                            user.mobile
                                        )
                                    )
                                    bundle.putString(
                                        "countryCode",
                                        user.phoneCode
                                    )
                                    bundle.putInt("mode", mode)
                                    bundle.putBoolean(
                                        "isPhoneType",
                                        true
                                    )
                                    bundle.putInt(
                                        "changePswType",
                                        2
                                    )
                                    startActivity(AccountVerifyActivity.newIntent(this, bundle))
                                }
                            } else {
                                // When the step is missing or not edited, only the length travels
                                // to config.router, with no H5 link.
                                RouterUtil.routeWithParams(this, config.router, JSONObject().apply {
                                    put("length", securityCodeLength)
                                }, null, null, config.configName)
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the new switch value and follows the returned LiveData. On error the switch is reset
     * to isChecked without an event and any message is toasted. On success a success toast shows
     * only when isChecked is true.
     */
    private fun requestSwitch(isChecked: Boolean) {
        getViewModel().updateHostingSwitch(isChecked).observe(this) {
            it.handle({ _, msg ->
                ProgressUtils.hideLoading()
                (getCachedView(R.id.x1) as SwitchButton).setCheckedNoEvent(isChecked)
                msg?.let {
                    ToastUtil.showToast(this, it)
                }
            }, {
                ProgressUtils.showLoading(this)
            }, {
                ProgressUtils.hideLoading()
                if (isChecked) {
                    HigToastUtil.showSuccess(this, getString(R.string.J))
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from any sub-page re-registers the observers and
        // reloads the hosting info and setting values through refresh.
        observeData()
        getViewModel().refresh()
    }

    private fun observeData() {
        // Hosting info uses only the error and success callbacks, so no loading dialog is shown
        // for it.
        getViewModel().getHostingServiceInfo().observe(this) {
            // the loading callback keeps its default
            it.handle({ _, msg ->
                msg?.let {
                    ToastUtil.showToast(this, it)
                }
            }) {
                // The non-null assertion throws if a success arrives without data.
                updateHostingCount(it!!)
            }
        }

        // Setting values are requested for the numeric code that getServiceTypeCode derives from
        // skillType.
        getViewModel().getSettingValues(getServiceTypeCode()).observe(this) {
            it.handle({ _, msg ->
                ProgressUtils.hideLoading()
                msg?.let {
                    ToastUtil.showToast(this, it)
                }
            }, {
                ProgressUtils.showLoading(this)
            }, {
                ProgressUtils.hideLoading()
                // A null result or a null step list leaves all row texts untouched; otherwise each
                // step is bound in order.
                it?.step?.forEach {
                    bindStep(it)
                }
            })
        }
    }

    /**
     * Example: "PROFESSIONAL_MONITORING_SIA_SERVICE" gives 4, "HOME_HOSTING_SERVICE" gives 10, and
     * any unlisted type falls back to 0.
     */
    private fun getServiceTypeCode(): Int {
        return when (skillType) {
            "PROFESSIONAL_MONITORING_NL_SERVICE" -> 2
            "PROFESSIONAL_MONITORING_SIA_SERVICE" -> 4
            "HOME_HOSTING_SERVICE" -> 10
            else -> 0
        }
    }

    /**
     * Latest SecurityCodeWord step, read by the s2 click handlers to choose between account
     * verification and routing.
     */
    private var stepBean: McSettingValueBean.StepBean? = null

    /**
     * Picks the row for the step's servicesField and writes the step value into that row's a3
     * status text. Unlisted fields pick no row and change nothing.
     */
    private fun bindStep(stepBean: McSettingValueBean.StepBean) {
        val view = when (stepBean.servicesField) {
            "Siteinfo" -> {
                getCachedView(R.id.v2)
            }

            "SecurityCodeWord" -> {
                // Saved only for SecurityCodeWord, and replaced each time setting values arrive
                // again.
                this.stepBean = stepBean
                getCachedView(R.id.s2)
            }

            "EmergencyContact" -> {
                getCachedView(R.id.l2)
            }

            "CameraEventBind" -> {
                // Example: CameraEventBind with isEdited false hides O1 and gets no text; with
                // isEdited true the row is shown and receives the value.
                if (stepBean.isEdited) {
                    getCachedView(R.id.O1)!!.isVisible = true
                    getCachedView(R.id.O1)
                } else {
                    getCachedView(R.id.O1)!!.isVisible = false
                    null
                }
            }

            else -> {
                null
            }
        }

        view?.let { it.findViewById<TextView>(R.id.a3).text = stepBean.value }
    }

    /**
     * Every view-model access goes through the lazy holder, so the first call creates the
     * instance.
     */
    private fun getViewModel(): HostingSettingViewModel {
        return viewModelLazy.value
    }

    private fun updateHostingCount(bean: HostingServiceBean) {
        // Example: cameraUsed 2 and sensorUsed 0 sum to 2, which clears the q2 status text; 0 and
        // 0 fill in the s1 string instead.
        if (bean.cameraUsed + bean.sensorUsed > 0) {
            getCachedView(R.id.q2)!!.findViewById<TextView>(R.id.a3).text = ""
        } else {
            getCachedView(R.id.q2)!!.findViewById<TextView>(R.id.a3).text =
                getString(R.string.s1)
        }
    }

    /**
     * Fills a row's h3 title and a3 status, shows its W arrow image, attaches the click action and
     * sets the m background colour. It expects all three child ids to exist in the row and throws
     * if one is missing.
     */
    private fun View.bindClickableItem(title: String, statusText: CharSequence, onClick: () -> Unit) {
        findViewById<TextView>(R.id.h3).text = title

        findViewById<TextView>(R.id.a3).text = statusText

        findViewById<ImageView>(R.id.W).isVisible = true

        // Replaces any earlier listener on the same row, which is why later bindings of a shared
        // row win.
        this.setOnClickListener {
            onClick.invoke()
        }
        setBackgroundColor(ContextCompat.getColor(this@HostingSettingActivity, R.color.m))
    }

    /**
     * Returns the cached view, or looks it up and caches it only when found, so a missing id is
     * searched again on each call. For a ViewStub id the cached entry stays the stub object
     * itself.
     */
    private fun getCachedView(@IdRes id: Int): View? {
        if (viewCache[id] == null) {
            val view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return viewCache[id]
    }

    companion object
}
