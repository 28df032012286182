/*
 * Runs the login guide screen. It has a primary login button, a secondary button, an optional top
 * action, a row of social login entries and an agreement checkbox whose text links to policy
 * pages. Each control's behaviour depends on guideStatus, which combines whether CMCC one-key
 * login is ready with whether anonymous "experience" mode is supported; updateGuideStatus rewires
 * the controls for each of the four values. onCreate shows any stored update dialog, builds the
 * views, subscribes to NewGuideViewModel LiveData and starts the CMCC and country checks, whose
 * results return through those observers. After a successful CMCC prefetch, the auth views under
 * placeholderView's parent are moved into this layout, and agreementCheckBox points at that page's
 * checkbox instead of the local one.
 */
package com.calverex.smart.login_guide.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.cmic.sso.sdk.activity.LoginAuthActivity
import com.facebook.common.util.UriUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.calverex.smart.ThingThemeUtil
import com.calverex.smart.android.common.utils.NetworkUtil
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.cmccsso.api.CmccGetTokenListener
import com.calverex.smart.cmccsso.bean.LoginAuthBean
import com.calverex.smart.country.select.api.service.CountrySelectService
import com.calverex.smart.login.base.LoginRoute
import com.calverex.smart.login.base.adapter.DividerGridItemDecoration
import com.calverex.smart.login.base.bean.CmccAgreement
import com.calverex.smart.login.base.utils.CmccHelperUtil
import com.calverex.smart.login.base.utils.ContentManager
import com.calverex.smart.login.base.utils.ExperienceConfirmDialog
import com.calverex.smart.login.base.utils.FooterConfirmManager
import com.calverex.smart.login.base.utils.LoginHomeHelper
import com.calverex.smart.login.base.utils.TitleManager
import com.calverex.smart.login.base.utils.isDarkStyle
import com.calverex.smart.login.base.utils.loginBackgroundColor
import com.calverex.smart.login.core.ThingLoginCore
import com.calverex.smart.login.core.callback.ISocialLoginSdkCallback
import com.calverex.smart.login.core.entity.SocialLoginEntity
import com.calverex.smart.login.core.entity.SocialLoginItemEntity
import com.calverex.smart.login.core.proxy.UserProxy
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException
import com.calverex.smart.login_finger_login_api.FingerService
import com.calverex.sample.R
import com.calverex.smart.login_guide.adapter.SocialLoginAdapter
import com.calverex.smart.login_guide.bean.ExperienceResult
import com.calverex.smart.login_guide.util.GuideStatus
import com.calverex.smart.login_guide.util.dialogTheme
import com.calverex.smart.login_guide.viewmodel.NewGuideViewModel
import com.calverex.smart.netdiagnosis.api.NetDiagnosisService
import com.calverex.smart.network.error.api.NetworkErrorHandler
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.splash.util.TextParser
import com.calverex.smart.theme.ThingTheme
import com.calverex.smart.theme.config.type.DimenType
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService
import com.calverex.smart.theme.util.NightModeUtil
import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.calverex.smart.uispecs.component.toast.ThingToast
import com.calverex.smart.upgrade.sqlite.model.UpdateDOWrapper
import com.calverex.smart.upgrade.update.UpdateConfirm
import com.calverex.smart.utils.CommonUtil
import com.calverex.smart.widget.common.dialog.ThingCommonDialog
import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog
import com.calverex.stencil.app.Constant
import com.calverex.stencil.base.activity.BaseActivity
import com.calverex.stencil.utils.CountryUtils
import com.calverex.stencil.utils.PadUtil

/**
 * Shared state is guideStatus and the checkbox currently in use: only updateGuideStatus changes
 * the first, and only setupCmccAgreement and setupCheckBoxAgreement change the second.
 */
class NewGuideActivity : BaseActivity(){
    companion object {
    }

    /**
     * Looked up by class name on first use and may be null when no such service is registered;
     * setupLogo then falls back to the plain resource Uri.
     */
    private val dynamicDrawableService by lazy {
        MicroContext.findServiceByName(AbsDynamicDrawableService::class.java.name) as AbsDynamicDrawableService?
    }

    /**
     * Created in onCreate before any view setup. Every use goes through ?., so a call made while
     * it is null is skipped.
     */
    private var viewModel: NewGuideViewModel? = null
    private var titleManager: TitleManager? = null
    private var footerConfirmManager: FooterConfirmManager? = null
    private var placeholderView: View? = null
    /**
     * Holds the checkbox taken from the CMCC auth views while a CMCC status is shown, and
     * setupCheckBoxAgreement sets it back to null. isAgreementChecked treats null as checked in
     * CMCC states, and cmccAgreement returns an empty agreement when it is null.
     */
    private var agreementCheckBox: CheckBox? = null
    /**
     * Resolved on first access, while the box is still in the layout. Later accesses return the
     * same instance even after it has been detached from fl_checkbox, so it can be attached again.
     */
    private val localAgreementCheckBox: CheckBox by lazy { findViewById<CheckBox>(R.id.cb_agreement) }
    /**
     * Starts true and is set to false when the CMCC login button is tapped with the agreement
     * checked. onLoginFailed reads false as a failed CMCC attempt, opens the regular login once
     * and sets it back to true.
     */
    private var pendingFingerLogin: Boolean = true
    private var guideStatus: GuideStatus =
        GuideStatus.NOT_CMCC_AND_NOT_EXPERIENCE


    override fun getPageName(): String {
        return NewGuideActivity::class.java.name
    }

    override fun needLogin(): Boolean {
        return false
    }

    /**
     * The view model must exist before initView, since isExperienceMode reads it to pick the first
     * status. initView creates titleManager before initData sets the country title.
     */
    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_guide)
        viewModel = ViewModelProvider(this).get(NewGuideViewModel::class.java)
        checkUpdate()
        initView()
        observeViewModel()
        initData()

    }

    override fun initSystemBarColor() {
        CommonUtil.setSystemBarColor(this, loginBackgroundColor(this), true, isDarkStyle(this).not())
    }

    /**
     * Runs only when the app does not follow the system theme; it rewrites the night bits of
     * uiMode on a copy and applies that copy. Example: uiMode 0x11 (normal type, night no) with
     * the 0x30 mask cleared gives 0x01, and ORing night yes (0x20) gives 0x21. If neither dark nor
     * light mode is set, the unchanged copy is still applied.
     */
    private fun applyNightMode() {
        val themeService = NightModeUtil
        if (!themeService.isFollowSystem) {
            val configuration = Configuration(resources.configuration)
            if (themeService.isDarkMode) {
                configuration.uiMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv() or
                        Configuration.UI_MODE_NIGHT_YES
            } else if (themeService.isLightMode) {
                configuration.uiMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv() or
                        Configuration.UI_MODE_NIGHT_NO
            }
            // 应用配置变更
            resources.updateConfiguration(configuration, null)
        }
    }

    /**
     * The dialog appears only when the saved JSON parses to a wrapper and the UPDATE_DIALOG_SHOWED
     * flag is still false, and the flag is set right after showing it. Any exception, such as
     * unparsable JSON, is printed and the guide opens without the dialog.
     */
    private fun checkUpdate() {
        try {
            val isShowed =
                ThingSecurityPreferenceGlobalUtil
                    .getBoolean("UPDATE_DIALOG_SHOWED")
            val wrapper =
                JSON.parseObject(
                    ThingSecurityPreferenceGlobalUtil
                        .getString("updateDOWrapper"),
                    object : TypeReference<UpdateDOWrapper?>() {})

            if (null != wrapper && !isShowed) {
                UpdateConfirm.show(wrapper, this)
                ThingSecurityPreferenceGlobalUtil.set("UPDATE_DIALOG_SHOWED", true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returning to the page drops to a non-CMCC status, which puts the local checkbox back, then
     * reruns the CMCC check with the original intent extra. A CMCC status comes back only if the
     * new prefetch succeeds.
     */
    override fun onRestart() {
        super.onRestart()
        updateGuideStatus(
            if (isExperienceMode())
                GuideStatus.NOT_CMCC_AND_EXPERIENCE
            else
                GuideStatus.NOT_CMCC_AND_NOT_EXPERIENCE
        )
        viewModel?.checkCmccLogin(intent.getBooleanExtra("KEY_IS_FROM_CMCC", false))
    }

    /**
     * Passes every result to the view model, including request code 1 from the country list opened
     * by the title action.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel?.onActivityResult(requestCode, resultCode, data)
    }

    private fun isExperienceMode(): Boolean {
        return viewModel?.isAnonymousSupported() ?: false
    }

    /**
     * placeholderView is created here, before any CMCC callback can run; setupCmccAgreement
     * returns early without it. The login_button listener set here is later replaced, either by
     * the non-CMCC status branches or by setupCmccAgreement.
     */
    private fun initView() {
        setupLogo()
        setupSocialLogin()
        placeholderView = View(this)

        if (isDarkStyle(this)) {
            findViewById<CheckBox>(R.id.cb_agreement).setBackgroundResource(R.drawable.checkbox_bg_dark)
        } else {
            findViewById<CheckBox>(R.id.cb_agreement).setBackgroundResource(R.drawable.checkbox_bg_light)
        }
       
        findViewById<LinearLayout>(R.id.login_button).setOnClickListener { v: View? ->
                navigateToLogin()
        }
        initManagers()

        updateGuideStatus(
            if (isExperienceMode())
                GuideStatus.NOT_CMCC_AND_EXPERIENCE
            else
                GuideStatus.NOT_CMCC_AND_NOT_EXPERIENCE
        )

        // Converts 360 dp to pixels and uses it as the fixed width of both buttons and the content
        // block on pads; phones keep their layout widths.
        val padding = ThingThemeUtil.dp2px(MicroContext.getApplication(), 360f);

        if (PadUtil.isPad()) {
            findViewById<LinearLayout>(R.id.login_button).layoutParams.width = padding;
            findViewById<LinearLayout>(R.id.secondary_button).layoutParams.width = padding;
            findViewById<LinearLayout>(R.id.content_layout).layoutParams.width = padding;
        }
    }

    /**
     * Constant.reset() runs unless the intent carries IS_FROM_GOOGLE true. The title is set right
     * away only when the view model already has a country after initCountry; otherwise the country
     * LiveData observer sets it later.
     */
    private fun initData() {
        if (intent != null) {
            val isReferral = intent.getBooleanExtra("IS_FROM_GOOGLE", false)
            if (!isReferral) {
                Constant.reset()
            }
            viewModel?.checkCmccLogin(intent.getBooleanExtra("KEY_IS_FROM_CMCC", false))
        }
        viewModel?.initCountry()
        val data = viewModel?.country
        if (null != data) {
            titleManager?.setTitle(data.getCountryName())
        }
        
    }

    private fun observeViewModel() {
        // Each anonymous-flag change keeps the CMCC half of the current status and recomputes the
        // experience half. Example: with CMCC_AND_NOT_EXPERIENCE showing and anonymous login now
        // supported, the status becomes CMCC_AND_EXPERIENCE.
        viewModel?.getAnonymousFlagLiveData()?.observe(this) { _: String? ->
            if (guideStatus != GuideStatus.CMCC_AND_EXPERIENCE && guideStatus != GuideStatus.CMCC_AND_NOT_EXPERIENCE) {
                if(isExperienceMode()) {
                    updateGuideStatus(GuideStatus.NOT_CMCC_AND_EXPERIENCE)
                } else {
                    updateGuideStatus(GuideStatus.NOT_CMCC_AND_NOT_EXPERIENCE)
                }
            } else {
                if (isExperienceMode()) {
                    updateGuideStatus(GuideStatus.CMCC_AND_EXPERIENCE)
                } else {
                    updateGuideStatus(GuideStatus.CMCC_AND_NOT_EXPERIENCE)
                }
            }
        }

        // True starts the CMCC prefetch and token flow; false leaves the page as it is.
        viewModel?.getCmccLoginSuccessLiveData()?.observe(this) { autoStart: Boolean? ->
            if (autoStart!!) {
                startCmccLogin()
            }
        }

        viewModel?.getSelectedCountryLiveData()?.observe(this) {
            titleManager?.setTitle(it.countryName)
        }

        viewModel?.countryLiveData?.observe(this) {
            titleManager?.setTitle(it.countryName)
        }

        // Fed both by the view model and by startCmccLogin, which posts false when the token
        // request fails. False restores the button and status in onLoginFailed.
        viewModel?.getLoginSuccessLiveData()?.observe(this) { success: Boolean? ->
            if (success!!) {
                loginSuccess()
            } else {
                onLoginFailed()
            }
        }

        viewModel?.getExperienceResultLiveData()?.observe(this) { result: ExperienceResult? ->
            result?.let {
                handleExperienceResult(it)
            }
        }
    }

    private fun loginSuccess() {
        LoginHomeHelper.goHome(this)
    }

    /**
     * The title action opens the country_list route with the current code and request code 1, and
     * its result returns through onActivityResult. The footer confirm starts anonymous
     * registration only when the network is available, showing loading that handleExperienceResult
     * hides. Offline, it opens network diagnosis instead.
     */
    private fun initManagers() {
        titleManager = TitleManager(
            this,
            "", false
        ) {
                val builder = UrlBuilder(this, "country_list")
                val bundle = Bundle()
                bundle.putString("countryCode", viewModel?.country?.countryCode)
                bundle.putBoolean("is_register_select_country_code", true)
                builder.putExtras(bundle)
                builder.setRequestCode(1)
                UrlRouter.execute(builder)
        }

        footerConfirmManager = FooterConfirmManager(
            this,
            object : BooleanConfirmAndCancelListener {
                override fun onConfirm(param: Any): Boolean {
                    if (NetworkUtil.networkAvailable(this@NewGuideActivity)) {
                        footerConfirmManager?.showLoading()
                        viewModel?.registerAnonymous()
                    } else {
                        showNetDiagnosis()
                    }
                    return true
                }

                override fun onCancel(param: Any): Boolean {
                    return true
                }
            }
        )
    }

    private fun setupSocialLogin() {
        // Consent display defaults to true when no country service is registered.
        val bShowConsent =
            (MicroContext.findServiceByName(CountrySelectService::class.java.name) as CountrySelectService?)?.isDomesticRegion(
                this
            ) ?: true
        val items: List<SocialLoginItemEntity> =
            ThingLoginCore.getInstance().socialLoginItems(bShowConsent)
        if (items.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_social_login).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_social_login).visibility = View.VISIBLE
            // One grid column per item, so every entry sits in a single row.
            findViewById<RecyclerView>(R.id.rv_social_login).layoutManager =
                GridLayoutManager(this, items.size)
            findViewById<RecyclerView>(R.id.rv_social_login).addItemDecoration(
                DividerGridItemDecoration(items.size, 100, false)
            )
            val adapter = SocialLoginAdapter(this, items)
            // Each tap first needs the agreement checked; otherwise a toast lists the agreements
            // and nothing else happens. The country code falls back to the SDK's own when the view
            // model has none.
            adapter.setOnItemClickListener { itemEntity: SocialLoginItemEntity, position: Int ->
                if (!isAgreementChecked()) {
                    showAgreementToast()
                    return@setOnItemClickListener
                }
                val countryCode: String = viewModel?.country?.countryCode ?: CountryUtils.getCountryCode(
                    ThingSdk.getApplication()
                )
                val socialLoginEntity = SocialLoginEntity(
                    itemEntity.socialType, countryCode
                )
                // Success goes home like any other login; error and cancel leave the guide as it
                // is.
                ThingLoginCore.getInstance()
                    .socialLogin(this, socialLoginEntity,
                        object : ISocialLoginSdkCallback<User> {
                            override fun onError(exception: ThingLoginSdkException) {
                                StringBuilder().append(exception.errorCode).append(exception.message)
                            }

                            override fun onSuccess(success: User) {
                                loginSuccess()
                            }

                            override fun onCancel() {
                            }
                        })
            }
            findViewById<RecyclerView>(R.id.rv_social_login).adapter = adapter
        }
    }

    /**
     * Tries the finger plugin first. The regular login route opens when no finger service is
     * registered or when tryLogin returns false.
     */
    private fun navigateToLogin() {
        val service = MicroContext.findServiceByName(FingerService::class.java.name) as FingerService?
        if (null == service || !service.fingerPlugin.tryLogin(this)) {
            LoginRoute.goLogin(this)
        }
    }

    /**
     * onLoginFailed is the only place in this class that re-enables the button and hides the
     * progress.
     */
    private fun showLoadingState() {
        findViewById<LinearLayout>(R.id.login_button).isClickable = false
        findViewById<ProgressBar>(R.id.progress_login).visibility =
            View.VISIBLE
    }

    /**
     * prepare receives placeholderView before getToken runs. Every prefetch result reapplies the
     * forced night mode, and a successful one switches to a CMCC status, whose setup moves the
     * auth views in. A token result either logs in with the returned bean or posts false, which
     * ends in onLoginFailed.
     */
    private fun startCmccLogin() {
        CmccHelperUtil.prepare(this, placeholderView)
        CmccHelperUtil.getToken(object : CmccGetTokenListener {
            override fun onPrefetchResult(resultStatus: Boolean, resultCode: String?) {
                applyNightMode()
                if (resultStatus) {
                    updateGuideStatus(if (isExperienceMode())
                        GuideStatus.CMCC_AND_EXPERIENCE
                    else
                        GuideStatus.CMCC_AND_NOT_EXPERIENCE
                    )
                }
            }

            override fun onTokenResult(resultStatus: Boolean, resultBean: LoginAuthBean) {
                if (resultStatus) {
                    viewModel?.loginWithCmcc(resultBean)
                } else {
                    viewModel?.getLoginSuccessLiveData()?.postValue(false)
                }
            }
        })
    }

    /**
     * Uses the page's own title and footer managers, so confirming runs the footer listener from
     * initManagers.
     */
    private fun showExperienceConfirmDialog() {
        ExperienceConfirmDialog.Builder.create()
            .titleManager(titleManager)
            .contentManager(ContentManager(this, "", true))
            .footerManager(footerConfirmManager)
            .cancelable(true)
            .canceledOnTouchOutside(true)
            .fullScreen(false)
            .dismissOnConfirm(true)
            .build()
            .show(this)
    }

    /**
     * Restores the login button and drops to the matching non-CMCC status. When the failure
     * followed a CMCC button tap (pendingFingerLogin false), it also opens the regular login once
     * before resetting the flag.
     */
    private fun onLoginFailed() {
        findViewById<LinearLayout>(R.id.login_button).isClickable = true
        findViewById<ProgressBar>(R.id.progress_login).visibility = View.GONE
        updateGuideStatus(if (isExperienceMode()) GuideStatus.NOT_CMCC_AND_EXPERIENCE else GuideStatus.NOT_CMCC_AND_NOT_EXPERIENCE)
        if (!pendingFingerLogin) {
            navigateToLogin()
            pendingFingerLogin = true
        }
    }

    /**
     * The toast is the tip followed by the agreement line with every occurrence of the agree
     * phrase removed. Example: a line reading agree-phrase plus two bracketed titles yields the
     * tip plus those two titles.
     */
    private fun showAgreementToast() {
        val content = getString(com.calverex.smart.login.R.string.login_privacy_agree)
        val agreementContent =
            getString(com.calverex.smart.login.R.string.login_toast_tip) + findViewById<TextView>(R.id.tv_agreement).text.toString()
                .replace(content, "")
        ThingToast.makeText(this, agreementContent, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0).show()
    }

    /**
     * Loading is hidden whatever the outcome. On success the user goes to UserProxy when an
     * instance exists, then home; on failure the error code and message go to the network error
     * handler.
     */
    private fun handleExperienceResult(result: ExperienceResult) {
        footerConfirmManager?.hideLoading()
        if (result.isResult()) {
            val userProxy = UserProxy.userInstance()
            userProxy?.loginSuccess(result.getUser())
            LoginHomeHelper.goHome(this)
        } else {
            NetworkErrorHandler.showError(
                this, result.getErrorCode(), result.getErrorMsg())
        }
    }

    /**
     * In CMCC states the auth page's checkbox decides, with null counted as checked; otherwise the
     * local cb_agreement decides.
     */
    private fun isAgreementChecked(): Boolean {
        return if (guideStatus == GuideStatus.CMCC_AND_EXPERIENCE 
            || guideStatus == GuideStatus.CMCC_AND_NOT_EXPERIENCE) {
            agreementCheckBox?.isChecked ?: true
        } else {
            findViewById<CheckBox>(R.id.cb_agreement).isChecked
        }
    }

    /**
     * The top action shows only in experience states. The secondary button opens experience mode
     * when that mode is supported; otherwise it opens other login (CMCC) or account login
     * (non-CMCC). CMCC branches leave login_button to setupCmccAgreement, while non-CMCC branches
     * point it at navigateToLogin.
     */
    private fun updateGuideStatus(newStatus: GuideStatus) {
        guideStatus = newStatus
        when (guideStatus) {
            GuideStatus.CMCC_AND_EXPERIENCE -> {
                findViewById<TextView>(R.id.tv_top_action).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_top_action).text = getString(R.string.other_login)
                findViewById<TextView>(R.id.tv_top_action).setOnClickListener { navigateToLogin() }
                setupCmccAgreement()
                findViewById<TextView>(R.id.tv_login).text = getString(com.calverex.smart.login.R.string.cmcc_one_key_login)
                findViewById<TextView>(R.id.tv_secondary_button).text = getString(com.calverex.smart.login.R.string.experience)
                findViewById<LinearLayout>(R.id.secondary_button).setOnClickListener { showExperienceConfirmDialog() }
            }
            GuideStatus.CMCC_AND_NOT_EXPERIENCE -> {
                findViewById<TextView>(R.id.tv_top_action).visibility = View.GONE
                findViewById<TextView>(R.id.tv_top_action).setOnClickListener(null)
                setupCmccAgreement()
                findViewById<TextView>(R.id.tv_login).text = getString(com.calverex.smart.login.R.string.cmcc_one_key_login)
                findViewById<TextView>(R.id.tv_secondary_button).text = getString(R.string.other_login)
                findViewById<LinearLayout>(R.id.secondary_button).setOnClickListener { navigateToLogin() }
            }
            GuideStatus.NOT_CMCC_AND_EXPERIENCE -> {
                findViewById<TextView>(R.id.tv_top_action).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_top_action).text = getString(com.calverex.smart.base.R.string.account_login)
                findViewById<TextView>(R.id.tv_top_action).setOnClickListener { navigateToAccountLogin() }
                setupCheckBoxAgreement()
                findViewById<TextView>(R.id.tv_login).text = getString(com.calverex.smart.base.R.string.login)
                findViewById<TextView>(R.id.tv_secondary_button).text = getString(com.calverex.smart.login.R.string.experience)
                findViewById<LinearLayout>(R.id.login_button).setOnClickListener { navigateToLogin() }
                findViewById<LinearLayout>(R.id.secondary_button).setOnClickListener { showExperienceConfirmDialog() }
            }
            GuideStatus.NOT_CMCC_AND_NOT_EXPERIENCE -> {
                findViewById<TextView>(R.id.tv_top_action).visibility = View.GONE
                findViewById<TextView>(R.id.tv_top_action).setOnClickListener(null)
                setupCheckBoxAgreement()
                findViewById<TextView>(R.id.tv_login).text = getString(com.calverex.smart.base.R.string.login)
                findViewById<TextView>(R.id.tv_secondary_button).text = getString(com.calverex.smart.base.R.string.account_login)
                findViewById<LinearLayout>(R.id.login_button).setOnClickListener { navigateToLogin() }
                findViewById<LinearLayout>(R.id.secondary_button).setOnClickListener { navigateToAccountLogin() }
            }
            else -> {}
        }
    }

    private fun navigateToAccountLogin() {
        LoginRoute.goAccountLogin(this)
    }

    /**
     * Expects placeholderView's parent to hold the auth views in a fixed order: child 1 wraps the
     * agreement text as its first child, child 2 is the SDK login button, and child 3 holds a
     * group whose first child is the checkbox. It returns at once when placeholderView is null,
     * and after showing the tip and phone number when it has no parent.
     */
    private fun setupCmccAgreement() {
        val tempView = placeholderView ?: return
        findViewById<TextView>(R.id.tv_cmcc_tip).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_phone_number).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_phone_number).text = CmccHelperUtil.securityPhone()
        val rootLayout = tempView.parent as ViewGroup? ?: return
        val container1 = rootLayout.getChildAt(1) as ViewGroup
        val agreementText = container1.getChildAt(0)
        val loginButton = rootLayout.getChildAt(2)
        val container2 = rootLayout.getChildAt(3) as ViewGroup
        val container3 = container2.getChildAt(0) as ViewGroup
        agreementCheckBox = container3.getChildAt(0) as CheckBox?
        findViewById<CheckBox>(R.id.cb_agreement).visibility = View.GONE
        findViewById<CheckBox>(R.id.cb_agreement).isChecked = false
        findViewById<FrameLayout>(R.id.fl_checkbox).removeAllViews()
        // The auth checkbox is detached from its old parent before it is added to fl_checkbox,
        // since a view can have only one parent. Its margins become 0 on the left and 9 dp on the
        // right.
        agreementCheckBox?.let { checkBox ->
            if (checkBox.parent != null) {
                val parent = checkBox.parent as ViewGroup
                parent.removeView(checkBox)
                (checkBox.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = ThingThemeUtil.dp2px(this, 9f)
                (checkBox.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = 0
                if (isDarkStyle(this)) {
                    checkBox.setBackgroundResource(R.drawable.checkbox_bg_dark)
                } else {
                    checkBox.setBackgroundResource(R.drawable.checkbox_bg_light)
                }
            }
        }
        findViewById<FrameLayout>(R.id.fl_checkbox).addView(agreementCheckBox, 0)
        findViewById<FrameLayout>(R.id.fl_checkbox).setOnClickListener {
            val isChecked = agreementCheckBox?.isChecked ?: false
            agreementCheckBox?.isChecked = !isChecked
        }
        
        agreementCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isDarkStyle(this)) {
                agreementCheckBox!!.setBackgroundResource(R.drawable.checkbox_bg_dark)
            } else {
                agreementCheckBox!!.setBackgroundResource(R.drawable.checkbox_bg_light)
            }
        }

        // Runs while agreementCheckBox is set, so cmccAgreement can read the auth page's agreement
        // and the line gains its link.
        setupAgreementText()
        // The auth root is emptied only after every needed view is held in a local; loginButton is
        // still clicked through performClick afterwards.
        rootLayout.removeAllViews()
        val btnLogin = findViewById<TextView>(R.id.tv_cmcc_tip)
        btnLogin.text = (agreementText as TextView).text
        // If checked, it clicks the SDK login button, marks the attempt as CMCC and shows loading.
        // If unchecked, the privacy dialog asks first and, on agree, clicks this button again.
        findViewById<LinearLayout>(R.id.login_button).setOnClickListener {
            if (agreementCheckBox?.isChecked == true) {
                loginButton.performClick()
                pendingFingerLogin = false
                showLoadingState()
            } else {
                showPrivacyDialog()
            }
        }
        CmccHelperUtil.onAuthViewsMoved()
    }

    /**
     * Returns to the local checkbox. Clearing agreementCheckBox sends isAgreementChecked and
     * cmccAgreement down the non-CMCC path, and cb_agreement is put back into fl_checkbox, which
     * setupCmccAgreement may have emptied. The tip and phone number become INVISIBLE, so they keep
     * their space.
     */
    private fun setupCheckBoxAgreement() {
        findViewById<TextView>(R.id.tv_cmcc_tip).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_phone_number).visibility = View.INVISIBLE
        agreementCheckBox = null
        localAgreementCheckBox.visibility = View.VISIBLE
        localAgreementCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isDarkStyle(this)) {
                findViewById<CheckBox>(R.id.cb_agreement).setBackgroundResource(R.drawable.checkbox_bg_dark)
            } else {
                findViewById<CheckBox>(R.id.cb_agreement).setBackgroundResource(R.drawable.checkbox_bg_light)
            }
        }
        // The box is held before the container is emptied: once removed, findViewById no longer finds it.
        val checkBox = localAgreementCheckBox
        findViewById<FrameLayout>(R.id.fl_checkbox).removeAllViews()
        findViewById<FrameLayout>(R.id.fl_checkbox).addView(checkBox, 0)
        findViewById<FrameLayout>(R.id.fl_checkbox).setOnClickListener {
            val checkBox: CheckBox? = findViewById<CheckBox>(R.id.cb_agreement)
            if (checkBox != null) {
                checkBox.isChecked = !checkBox.isChecked
            }
        }
        setupAgreementText()
    }

    /**
     * Builds the agreement line at T2 size: the agree phrase in normal color, then bracketed
     * links. The CMCC agreement link appears only when both its content and url are non-empty,
     * which needs agreementCheckBox set. Privacy and service agreement links always follow, then
     * the optional children's policy and third-party SDK pages.
     */
    private fun setupAgreementText() {
        val agreementModel = cmccAgreement()
        TextParser().apply {
            val theme = ThingTheme
            val textSizeT2 = theme.getDimen(DimenType.T2)
            append(
                getString(com.calverex.smart.login.R.string.login_privacy_agree),
                textSizeT2.toInt(),
                theme.getColor(
                    this@NewGuideActivity,
                    com.calverex.smart.theme.R.color.text_normal
                )
            )
            if(!TextUtils.isEmpty(agreementModel.content) &&
                !TextUtils.isEmpty(agreementModel.url)) {
                appendClickable(
                    "\u300A" + agreementModel.content + "\u300B",
                    textSizeT2.toInt(),
                    theme.getColor(
                        this@NewGuideActivity,
                        com.calverex.smart.theme.R.color.text_link
                    )
                ) {
                    openWebPage(agreementModel.content, agreementModel.url)
                }
            }
            appendClickable(
                "\u300A" + getString(com.calverex.smart.base.R.string.privacy) + "\u300B",
                textSizeT2.toInt(),
                theme.getColor(
                    this@NewGuideActivity,
                    com.calverex.smart.theme.R.color.text_link
                )
            ) { openWebPage(
                getString(com.calverex.smart.base.R.string.privacy),
                viewModel?.getPrivacyUrl()
            ) }
            appendClickable(
                "\u300A" + getString(com.calverex.smart.login.R.string.service_agreement) + "\u300B",
                textSizeT2.toInt(),
                theme.getColor(
                    this@NewGuideActivity,
                    com.calverex.smart.theme.R.color.text_link
                )
            ) { openWebPage(
                getString(com.calverex.smart.login.R.string.service_agreement),
                viewModel?.getUserProtocolUrl()
            ) }
            if(viewModel?.showChildrenPrivacy() == true) {
                val title = getString(com.calverex.smart.login.R.string.privacy_children_policy)
                appendClickable(
                    "\u300A$title\u300B",
                    textSizeT2.toInt(),
                    theme.getColor(
                        this@NewGuideActivity,
                        com.calverex.smart.theme.R.color.text_link
                    )
                ) { openWebPage(
                    title,
                    viewModel?.childrenPrivacyUrl()
                )}
            }
            if(viewModel?.showThirdSdk() == true) {
                val title =
                    MicroContext.getApplication().getString(com.calverex.smart.login.R.string.third_sdk_service_content)
                appendClickable(
                    "\u300A$title\u300B",
                    textSizeT2.toInt(),
                    theme.getColor(
                        this@NewGuideActivity,
                        com.calverex.smart.theme.R.color.text_link
                    )
                ) {
                    openWebPage(
                        title,
                        viewModel?.thirdSdkUrl()
                    )
                }
            }
            into(findViewById(R.id.tv_agreement), false)
        }
    }

    /**
     * Returns an empty agreement when no auth checkbox is held. Otherwise it starts from the
     * helper's agreement and replaces its url by reflection: field d of the LoginAuthActivity
     * owning the checkbox, then field b of the object held there. Any failure, such as a missing
     * field or a context of another type, is swallowed and the helper's url stays.
     */
    private fun cmccAgreement(): CmccAgreement {
        agreementCheckBox
            ?: return CmccAgreement("", "")

        val agreementModel = CmccHelperUtil.agreement()
        try {
            // The agreement url is only held inside the CMCC auth page, so it is read by reflection
            val mainClass = LoginAuthActivity::class.java
            val privacyProxyField = mainClass.getDeclaredField("d")
            privacyProxyField.isAccessible = true
            val loginAuthActivity = agreementCheckBox?.context as LoginAuthActivity
            val privacyProxy = privacyProxyField[loginAuthActivity]
            val urlField = privacyProxy.javaClass.getDeclaredField("b")
            urlField.isAccessible = true
            agreementModel.url = urlField[privacyProxy] as String
        } catch (e: Exception) {
        }
        return agreementModel
    }

    /**
     * The url is null when the view model is null.
     */
    private fun openWebPage(title: String, url: String?) {
        val extras = Bundle().apply {
            putString("Title", title)
            putBoolean("Login", false)
        }
        UrlRouter.open(this, url, extras)
    }

    /**
     * Looks the logo up by resource name at runtime. An id of 0 means no such drawable exists, so
     * a 90 dp default logo is shown. A found logo is drawn at 120 dp, using the dynamic drawable
     * service's Uri when one is provided.
     */
    private fun setupLogo() {
         val logoResId = if(PadUtil.isPad()) {
            resources.getIdentifier(
                "pad_login_logo", "drawable", packageName
            )
        } else {
            resources.getIdentifier(
                "login_logo", "drawable", packageName
            )
        }
        if (logoResId == 0) {
            findViewById<SimpleDraweeView>(R.id.iv_logo).layoutParams.width = ThingThemeUtil.dp2px(this, 90f)
            findViewById<SimpleDraweeView>(R.id.iv_logo).layoutParams.height = ThingThemeUtil.dp2px(this, 90f)
            findViewById<SimpleDraweeView>(R.id.iv_logo).setActualImageResource(R.drawable.ic_default_logo)
        } else {
            findViewById<SimpleDraweeView>(R.id.iv_logo).layoutParams.width = ThingThemeUtil.dp2px(this, 120f)
            findViewById<SimpleDraweeView>(R.id.iv_logo).layoutParams.height = ThingThemeUtil.dp2px(this, 120f)
            findViewById<SimpleDraweeView>(R.id.iv_logo).setImageURI(
                dynamicDrawableService?.getDrawableUri(logoResId)
                    ?: UriUtil.getUriForResourceId(logoResId)
            )
        }
    }

    private fun showNetDiagnosis() {
        (MicroContext.findServiceByName(NetDiagnosisService::class.java.name)
                as NetDiagnosisService?)?.gotoNetDiagnosis(this)
    }

    /**
     * Shown only when the CMCC login button is tapped with the agreement unchecked. Agree checks
     * the auth checkbox and clicks login_button again, which now passes the check; disagree
     * unchecks it.
     */
    private fun showPrivacyDialog() {
        val tempView = LayoutInflater.from(this)
            .inflate(com.calverex.smart.splash.R.layout.dialog_privacy, null) as LinearLayout

        tempView.findViewById<TextView>(com.calverex.smart.splash.R.id.tv_privacy_content)
            .apply {
                text = viewModel?.privacyContent()
                movementMethod = ScrollingMovementMethod.getInstance()
            }
        tempView.findViewById<TextView>(com.calverex
            .smart.splash.R.id.tvPrivacyLink)
            .apply {
                setupPrivacyText(this)
            }

        ThingCommonDialog.Builder(this@NewGuideActivity)
            .title(getString(com.calverex.smart.login.R.string.privacy_dialog_title))
            .contentView(tempView)
            .buttonOrientation(1)
            .cancelType(1)
            .confirmButton(getString(com.calverex.smart.login.R.string.agree),
                object : IThingCommonDialog.OnClickListener{
                    override fun onClick(dialog: IThingCommonDialog?, which: Int) {
                        agreementCheckBox?.isChecked = true
                        this@NewGuideActivity.findViewById<LinearLayout>(R.id.login_button)
                            .performClick()
                    }

                }).cancelButton(getString(com.calverex.smart.login.R.string.disagree),
                object : IThingCommonDialog.OnClickListener{
                    override fun onClick(dialog: IThingCommonDialog?, which: Int) {
                        agreementCheckBox?.isChecked = false
                    }

                }).theme(dialogTheme(this))
            .show()

    }

    /**
     * Builds the dialog's link line at T4 size: privacy, service agreement, and the optional
     * children's and third-party SDK pages, separated in secondary color. The and-word and the
     * CMCC agreement link come last. userTermContent holds the privacy title and
     * userPrivacyContent the service agreement title.
     */
    private fun setupPrivacyText(textView: TextView) {
        val agreement = cmccAgreement()
        val agreementContent = agreement.content
        val userTermContent = getString(com.calverex.smart.base.R.string.privacy)
        val userPrivacyContent = getString(com.calverex.smart.login.R.string.service_agreement)
        val clausePolicyTitle = getString(com.calverex.smart.login.R.string.third_sdk_service_content)
        val myCloudTitle = getString(com.calverex.smart.login.R.string.privacy_children_policy)

        val textParser = com.calverex.smart.login.base.utils.TextParser()
        val theme = ThingTheme
        val textSizeT4 = theme.getDimen(DimenType.T4)

        textParser.appendClickable(
            userTermContent,
            textSizeT4.toInt(),
            theme.getColor(
                this@NewGuideActivity,
                com.calverex.smart.theme.R.color.text_link
            )
        ) { openWebPage(userTermContent, viewModel?.getPrivacyUrl()) }

        textParser.append(
            "\u3001",
            textSizeT4.toInt(),
            theme.getColor(
                this@NewGuideActivity,
                com.calverex.smart.theme.R.color.text_secondary
            )
        )

        textParser.appendClickable(
            userPrivacyContent,
            textSizeT4.toInt(),
            theme.getColor(
                this@NewGuideActivity,
                com.calverex.smart.theme.R.color.text_link
            )
        ) { openWebPage(userPrivacyContent, viewModel?.getUserProtocolUrl()) }

        if(viewModel?.showChildrenPrivacy() == true) {
            textParser.append(
                "\u3001",
                textSizeT4.toInt(),
                theme.getColor(
                    this@NewGuideActivity,
                    com.calverex.smart.theme.R.color.text_secondary
                )
            )

            textParser.appendClickable(
                myCloudTitle,
                textSizeT4.toInt(),
                theme.getColor(
                    this@NewGuideActivity,
                    com.calverex.smart.theme.R.color.text_link
                )
            ) { openWebPage(myCloudTitle, viewModel?.childrenPrivacyUrl()) }
        }

        if(viewModel?.showThirdSdk() == true) {
            textParser.append(
                "\u3001",
                textSizeT4.toInt(),
                theme.getColor(
                    this@NewGuideActivity,
                    com.calverex.smart.theme.R.color.text_secondary
                )
            )

            textParser.appendClickable(
                clausePolicyTitle,
                textSizeT4.toInt(),
                theme.getColor(
                    this@NewGuideActivity,
                    com.calverex.smart.theme.R.color.text_link
                )
            ) { openWebPage(clausePolicyTitle, viewModel?.thirdSdkUrl()) }
        }

        textParser.append(
            " ${getString(com.calverex.smart.login.R.string.text_and)} ",
            textSizeT4.toInt(),
            theme.getColor(
                this@NewGuideActivity,
                com.calverex.smart.theme.R.color.text_secondary
            )
        )
        textParser.appendClickable(
            agreementContent,
            textSizeT4.toInt(),
            theme.getColor(
                this@NewGuideActivity,
                com.calverex.smart.theme.R.color.text_link
            )
        ) { openWebPage(agreementContent, agreement.url) }
        textParser.into(textView)
    }

    /**
     * Releases the CMCC helper before the base class tears the activity down.
     */
    override fun onDestroy() {
        CmccHelperUtil.release()
        super.onDestroy()
    }
}
