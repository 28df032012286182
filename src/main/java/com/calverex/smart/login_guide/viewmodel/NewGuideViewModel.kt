/*
 * Backs a login screen by exposing LiveData that the screen observes and filling them from the
 * login core's Cmcc, anonymous and agreement APIs, the country selection service and the finger
 * plugin. Services are looked up lazily by class name from MicroContext, so each may be null, and
 * every use is null-guarded. A screen typically calls initCountry to get a default and then a
 * requested country, and checkCmccLogin to decide whether Cmcc login is offered. It then calls
 * loginWithCmcc or registerAnonymous, whose callbacks post their results. onActivityResult routes
 * results to the finger plugin first and then to country selection, and onCleared releases the
 * login objects.
 */
package com.calverex.smart.login_guide.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.android.user.bean.User
import com.calverex.smart.api.MicroContext
import com.calverex.smart.cmccsso.bean.LoginAuthBean
import com.calverex.smart.country.select.api.bean.CountryData
import com.calverex.smart.country.select.api.service.CountrySelectService
import com.calverex.smart.login.base.utils.CmccHelperUtil
import com.calverex.smart.login.core.ThingLoginCore
import com.calverex.smart.login.core.api.IThingAgreement
import com.calverex.smart.login.core.api.IThingAnonymous
import com.calverex.smart.login.core.api.IThingCmccLogin
import com.calverex.smart.login.core.callback.IValueChangeCallback
import com.calverex.smart.login.core.proxy.UserProxy
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback
import com.calverex.smart.login.skt.api.entity.AnonymousRegisterRequestEntity
import com.calverex.smart.login.skt.api.entity.CmccLoginRequestEntity
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException
import com.calverex.smart.login_finger_login_api.FingerService
import com.calverex.smart.login_guide.bean.ExperienceResult
import com.calverex.smart.splash.util.CmccUtils
import com.calverex.smart.splash.util.PrivacyUtil
import com.calverex.smart.statapi.StatService
import com.calverex.smart.utils.ToastUtil
import com.calverex.stencil.utils.PadUtil
import java.lang.ref.WeakReference

class NewGuideViewModel : ViewModel() {

    /**
     * Mirrors the anonymous flag from the login core and starts at "0", the same value
     * isAnonymousSupported treats as unsupported.
     */
    private val anonymousFlagLiveData: MutableLiveData<String> = MutableLiveData("0")

    private val cmccLoginSuccessLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    private val selectedCountryLiveData: MutableLiveData<CountryData> = MutableLiveData<CountryData>()

    private val experienceResultLiveData: MutableLiveData<ExperienceResult> = MutableLiveData<ExperienceResult>()

    private val loginSuccessLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    private val stateService: StatService? by lazy {
        MicroContext.findServiceByName(StatService::class.java.name) as StatService?
    }

    /**
     * Resolved on first access; if no FingerService is registered this is null and
     * onActivityResult skips the finger step.
     */
    private val fingerService: FingerService? by lazy {
        MicroContext.findServiceByName(FingerService::class.java.name) as FingerService?
    }

    private val countrySelectService: CountrySelectService? by lazy {
        val service = MicroContext.findServiceByName<CountrySelectService?>(CountrySelectService::class.java.name)
        service as CountrySelectService?
    }

    private val cmccLogin: IThingCmccLogin = ThingLoginCore.cmccLogin()

    private val anonymous: IThingAnonymous = ThingLoginCore.anonymous()

    private val agreement: IThingAgreement = ThingLoginCore.agreement()

    /**
     * Pushes every change of the core's anonymous flag into anonymousFlagLiveData, so observers
     * follow the core's value.
     */
    init {
        anonymous.registerValueChangeCallback(object : IValueChangeCallback<String> {
            override fun onValueChanged(oldValue: String, newValue: String) {
                anonymousFlagLiveData.value = newValue
            }
        })
    }

    /**
     * Country sent by registerAnonymous; initCountry, requestCountry and onActivityResult set it,
     * and outside code can only read it.
     */
    var country: CountryData? = null
        private set

    fun getAnonymousFlagLiveData(): MutableLiveData<String> {
        return anonymousFlagLiveData
    }

    fun getCmccLoginSuccessLiveData(): MutableLiveData<Boolean> {
        return cmccLoginSuccessLiveData
    }

    fun getSelectedCountryLiveData(): MutableLiveData<CountryData> {
        return selectedCountryLiveData
    }

    fun getExperienceResultLiveData(): MutableLiveData<ExperienceResult> {
        return experienceResultLiveData
    }

    fun getLoginSuccessLiveData(): MutableLiveData<Boolean> {
        return loginSuccessLiveData
    }

    fun getAgreementUrl(): String? {
        return agreement.getAgreementUrl()
    }

    fun getPrivacyUrl(): String? {
        return agreement.getPrivacyUrl()
    }

    fun getUserProtocolUrl(): String? {
        return agreement.getUserProtocolUrl()
    }

    fun childrenPrivacyUrl(): String? =
        ThingSecurityPreferenceGlobalUtil.getString("common_config_children_privacy")

    /**
     * Both a null and an empty stored URL count as absent, so the link is shown only when a real
     * value is stored.
     */
    fun showChildrenPrivacy(): Boolean = !childrenPrivacyUrl().isNullOrEmpty()

    fun thirdSdkUrl(): String? =
        ThingSecurityPreferenceGlobalUtil.getString("common_config_third_sdk")

    fun showThirdSdk(): Boolean = !thirdSdkUrl().isNullOrEmpty()

    fun privacyContent(): CharSequence = PrivacyUtil.getPrivacySummary()

    fun getAgreementVersion(): String? {
        return agreement.getAgreementVersion()
    }

    fun getAgreementTitle(): String? {
        return agreement.getAgreementTitle()
    }

    fun isAgreementChecked(): Boolean {
        return agreement.isAgreementChecked()
    }

    fun isPrivacyAccepted(): Boolean {
        return agreement.isPrivacyAccepted()
    }

    /**
     * Any flag other than exactly "0" counts as supported.
     */
    fun isAnonymousSupported(): Boolean {
        return anonymous.isSupportAnonymous() != "0"
    }

    /**
     * Sends a stat event tagged with source "yijianLogin"; nothing is sent if no StatService is
     * registered.
     */
    fun reportYijianLogin() {
        val extStr: MutableMap<String, String> = HashMap()
        extStr["source"] = "yijianLogin"
        stateService?.event("thing_gpr54jq1zzskwxwlzuoqa1lyhk91oey0", extStr)
    }

    fun onCmccLoginSuccess() {
        reportYijianLogin()
    }

    fun requestCountry() {
        // The service's callback holds the view model only weakly, so a pending request does not
        // keep it alive; if it has been collected by the time the answer arrives, the result is
        // dropped.
        val weakRef = WeakReference(this)
        countrySelectService?.requestCurrentCountry { bean ->
            weakRef.get()?.let { model ->
                model.country = CountryData(bean.countryName, bean.countryCode, "", "")
                // Goes to countryLiveData, not selectedCountryLiveData, which only
                // onActivityResult feeds.
                model.countryLiveData.postValue(model.country)
            }
        }
    }

    fun checkCmccLogin(fromSplash: Boolean) {
        // Cmcc login is reported unavailable when the device lacks support, is a pad or has the
        // feature switched off, without asking the login core.
        if (!CmccUtils.isCmccSupported(MicroContext.getApplication()) || PadUtil.isPad() || !CmccHelperUtil.isCmccLoginEnabled()) {
            cmccLoginSuccessLiveData.postValue(false)
        } else {
            if (fromSplash) {
                //启动页只获取上一次的缓存。
                cmccLoginSuccessLiveData.postValue(
                    ThingSecurityPreferenceGlobalUtil.getBoolean(
                        "check_cmcc_login_success"
                    )
                )
            } else {
                // Asks the core for a live check; an error, a null result or false all post false.
                cmccLogin.checkCmccAvailable(object : ILoginSdkCallback<Boolean> {
                    override fun onError(exception: ThingLoginSdkException) {
                        cmccLoginSuccessLiveData.postValue(false)
                    }

                    override fun onSuccess(result: Boolean?) {
                        if (result == true) {
                            cmccLoginSuccessLiveData.postValue(true)
                        } else {
                            cmccLoginSuccessLiveData.postValue(false)
                        }
                    }
                })
            }
        }
    }

    /**
     * Only the token from the auth bean is sent to the core.
     */
    fun loginWithCmcc(loginAuthBean: LoginAuthBean) {
        cmccLogin.login(
            CmccLoginRequestEntity(loginAuthBean.token),
            object : ILoginSdkCallback<User> {
                override fun onError(exception: ThingLoginSdkException) {
                    loginSuccessLiveData.postValue(false)
                    ToastUtil.showToast(MicroContext.getApplication(), exception.message)
                }

                override fun onSuccess(result: User?) {
                    // On success the user is first passed to the user instance, then the stat
                    // event is reported, and only then is success posted.
                    val user = UserProxy.userInstance()
                    user?.loginSuccess(result)
                    onCmccLoginSuccess()
                    loginSuccessLiveData.postValue(true)
                }
            })
    }

    /**
     * Sets a default country synchronously, then starts the async request, which may replace it
     * later; initialize runs before getDefaultCountry.
     */
    fun initCountry() {
        countrySelectService?.initialize(MicroContext.getApplication())
        country = countrySelectService?.getDefaultCountry(MicroContext.getApplication())
        requestCountry()
    }

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The finger plugin sees every result first, whatever the result code; if it claims the
        // result, login counts as successful and nothing below runs.
        fingerService?.let {
            val fingerPlugin = it.fingerPlugin
            if (fingerPlugin?.onActivityResult(requestCode, resultCode) == true) {
                loginSuccessLiveData.postValue(true)
                return
            }
        }
        // Results other than RESULT_OK are ignored from here on.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Request code 1 carries a chosen country; a result without data is ignored.
            1 -> {
                data ?: return
                // PHONE_CODE is stored as the country code, and a missing extra becomes a null
                // field.
                country = CountryData(
                    data.getStringExtra("COUNTRY_NAME"),
                    data.getStringExtra("PHONE_CODE"),
                    "",
                    ""
                )
                selectedCountryLiveData.postValue(country)
            }
        }
    }

    fun registerAnonymous() {
        // With no country set, both code and name are sent as null.
        val entity = AnonymousRegisterRequestEntity(country?.countryCode, country?.countryName)
        anonymous.register(entity, object : ILoginSdkCallback<User> {
            override fun onError(exception: ThingLoginSdkException) {
                // Failure and success both go through experienceResultLiveData; the
                // ExperienceResult constructor used tells them apart, an error code and message
                // here versus the user on success.
                experienceResultLiveData.postValue(
                    ExperienceResult(
                        exception.errorCode, exception.message
                    )
                )
            }

            override fun onSuccess(result: User?) {
                experienceResultLiveData.postValue(ExperienceResult(result))
            }
        })
    }

    /**
     * Fed only by requestCountry, with values posted from the country service's callback.
     */
    val countryLiveData = MutableLiveData<CountryData>()

    companion object {}

    /**
     * Releases the Cmcc login and anonymous objects when the view model is discarded.
     */
    override fun onCleared() {
        cmccLogin.onDestroy()
        anonymous.onDestroy()
    }
}
