/*
 * Handles the login plug service's account actions: routing to the password-change,
 * exit-experience and profile pages, logging out, and a phone-binding dialog. Logout shows a
 * loader and calls LoginHelper. On success it clears constants and user data, then asks the
 * registered login event service to log in again. The bind-mobile flow writes a
 * "setBindMobileDialog" flag to global MMKV. isSupportForceBindMobile later reads that flag,
 * together with pack config and the user's extras, to decide whether the dialog should appear.
 */
package com.calverex.smart.login.ui

import android.content.Context
import android.os.Bundle
import com.calverex.smart.android.base.mmkv.util.GlobalMMKVManager
import com.calverex.smart.android.user.api.ILogoutCallback
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.base.R
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.login.R as LoginR
import com.calverex.smart.login.base.dialog.BindMobileDialog
import com.calverex.smart.login.core.ThingLoginCore
import com.calverex.smart.login.core.proxy.UserProxy
import com.calverex.smart.login.plug.api.AbsLoginPlugService
import com.calverex.smart.login.plug.api.IBindMobileDialogCallback
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback
import com.calverex.smart.login.skt.api.entity.AuthCodeRequestEntity
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException
import com.calverex.smart.login.ui.enums.AuthCodeViewTypeEnum
import com.calverex.smart.login.ui.usecase.AuthCodeUseCase
import com.calverex.smart.network.error.api.NetworkErrorHandler
import com.calverex.smart.sdk.ThingSdk
import com.calverex.smart.thingmodule_annotation.ThingService
import com.calverex.smart.thingpackconfig.PackConfig
import com.calverex.smart.uispecs.component.ProgressUtils
import com.calverex.stencil.app.Constant
import com.calverex.stencil.utils.LoginHelper

@ThingService
class LoginPlugService : AbsLoginPlugService() {

    override fun gotoModifyPassword(context: Context, account: String?) {
        val extra = Bundle()
        // countryCode is null when no user is available, but the bundle still carries the key.
        extra.putString("countryCode", UserProxy.userInstance()?.user?.phoneCode)
        extra.putString("account", account)
        extra.putInt("viewType", 8)
        val uiIntent = UrlRouter.makeBuilder(context, "modifyPasswordVerify", extra)
        UrlRouter.execute(uiIntent)
    }

    override fun isAnonymousLogin(): Boolean {
        return ThingLoginCore.anonymous().isAnonymousLogin
    }

    override fun logout(context: Context) {
        // The loader is hidden on both callback paths, so every logout outcome removes it.
        ProgressUtils.showLoading(context, R.string.Y2)
        LoginHelper.logout(object : ILogoutCallback {
            override fun onError(errorCode: String, errorMsg: String) {
                ProgressUtils.hideLoading()
                NetworkErrorHandler.showError(context, errorCode, errorMsg)
            }

            override fun onSuccess() {
                ProgressUtils.hideLoading()
                // Local state is reset only after logout succeeds; on error nothing is cleared and
                // only the error is shown.
                resetLoginState(context)
            }
        })
    }

    /**
     * Clears constants and user data first, then hands control to the login event service, so
     * reLogin starts from an empty session. If no such service is registered, the reset still
     * happens but reLogin is not called.
     */
    private fun resetLoginState(context: Context) {
        Constant.reset()
        LoginHelper.clearUserData(ThingSdk.getApplication())
        val absLoginEventPlugService = MicroContext.getServiceManager()
            .findServiceByName(AbsLoginEventService::class.java.name) as AbsLoginEventService?
        absLoginEventPlugService?.reLogin(context, null)
    }

    override fun showBindMobileDialog(
        context: Context,
        callback: IBindMobileDialogCallback?,
    ) {
        // A missing user or missing fields become empty strings, so requests are still built and
        // sent.
        val countryCode: String = UserProxy.userInstance()?.user?.phoneCode ?: ""
        val sid: String = UserProxy.userInstance()?.user?.sid ?: ""
        val acuc = AuthCodeUseCase()
        // Declared before the builder chain so the listeners can reach the dialog. They only run
        // after user input, by which time the assignment from the chain has completed.
        var dialog: BindMobileDialog? = null
        var dismissDueToSuccess = false // 标记弹窗是否因绑定成功而关闭

        // Written before the dialog is shown, so a cancelled dialog still counts as shown.
        // isSupportForceBindMobile reads this flag and LogoutPipeLine removes it.
        GlobalMMKVManager.getMMKVManager().putBoolean("setBindMobileDialog", true)
        dialog = BindMobileDialog.create()
            .setMobileSubmitListener { mobile: String ->
                // 绑定手机号-获取验证码
                val entity = AuthCodeRequestEntity(null, mobile, countryCode, null, null, null)
                // The first send carries only the typed mobile and the country code; the code and
                // sid slots stay null until submission.
                acuc.sendVerifyCode(
                    AuthCodeViewTypeEnum.BINDACCOUNT,
                    entity,
                    object : ILoginSdkCallback<Any> {
                        override fun onError(e: ThingLoginSdkException) {
                            val errorMessage = e.message ?: context.getString(LoginR.string.k1)
                            dialog?.showError(errorMessage)
                        }

                        override fun onSuccess(data: Any?) {
                            dialog?.onCodeSent(mobile)
                        }
                    },
                )
            }
            // 确认绑定
            .setCodeSubmitListener { code: String ->
                // 绑定手机号
                val mobile = dialog?.mobile ?: ""
                // Submission reuses the mobile kept by the dialog and adds the entered code and
                // the user's sid.
                val registerEntity = AuthCodeRequestEntity(null, mobile, countryCode, code, null, sid)
                acuc.submitVerifyCode(
                    AuthCodeViewTypeEnum.BINDACCOUNT,
                    registerEntity,
                    object : ILoginSdkCallback<Any> {
                        override fun onError(e: ThingLoginSdkException) {
                            // 处理绑定失败的场景
                            val errorMessage =
                                e.message ?: context.getString(LoginR.string.x)
                            dialog?.showError(errorMessage)
                        }

                        override fun onSuccess(data: Any?) {
                            // Set before dismiss, so if dismissing fires the cancel listener, that
                            // listener skips its cleanup and its callback.
                            dismissDueToSuccess = true
                            dialog?.stopLoading()
                            // The use case is released here on success; the cancel path releases
                            // it only when no success occurred.
                            acuc.onDestroy()
                            dialog?.dismiss()
                            callback?.onSuccess()
                        }
                    },
                )
            }
            // 获取验证码
            .setResendListener {
                // 绑定手机号-获取验证码
                val mobile = dialog?.mobile ?: ""
                val entity = AuthCodeRequestEntity(null, mobile, countryCode, null, null, null)
                acuc.sendVerifyCode(
                    AuthCodeViewTypeEnum.BINDACCOUNT,
                    entity,
                    object : ILoginSdkCallback<Any> {
                        override fun onError(e: ThingLoginSdkException) {
                            val errorMessage = e.message ?: context.getString(LoginR.string.k1)
                            dialog?.showError(errorMessage)
                        }

                        override fun onSuccess(data: Any?) {
                            // A resend only restarts the countdown, unlike the first send, which
                            // calls onCodeSent with the mobile.
                            dialog?.restartCountdown()
                        }
                    },
                )
            }
            // 取消
            .setCancelListener {

                // Runs only when no successful bind preceded the cancel. With the default config
                // value false, skipping is allowed.
                if (!dismissDueToSuccess) {
                    acuc.onDestroy()
                    getTag()
                    val bindMobileAlertCanNotSkip = PackConfig.getBoolean("bind_mobile_alert_can_not_skip", false)
                    getTag()
                    "bind_mobile_alert_can_not_skip: $bindMobileAlertCanNotSkip".toString()

                    // When skipping is allowed, cancelling is reported through onSuccess, the same
                    // as a completed bind. Otherwise callback.onCancel() is called.
                    if (!bindMobileAlertCanNotSkip) {
                        getTag()
                        callback?.onSuccess()
                    } else {
                        getTag()
                        callback?.onCancel()
                    }
                }
            }
            .setBackListener { }
            .show(context)
    }


    override fun isSupportForceBindMobile(): Boolean {
        // 是否可以显示绑定手机号弹窗
        // bind_mobile_alert_can_not_skip: 允许跳过 false,不允许跳过 true
        // hasShownBindMobileDialog: 是否已显示过绑定手机号弹窗 true 已显示 false 未显示
        // needForceBindMobile: 需要强制绑定手机号 true 需要 false 不需要

        val bindMobileAlertCanNotSkip = PackConfig.getBoolean("bind_mobile_alert_can_not_skip", false)
        // Defaults to false, so a fresh install, or the state after LogoutPipeLine runs, counts as
        // not yet shown.
        val hasShownBindMobileDialog = GlobalMMKVManager.getMMKVManager().getBoolean("setBindMobileDialog", false)
        // 只有需要强制绑定手机号，并且（bind_mobile_alert_can_not_skip == true || hasShownBindMobileDialog == false）才显示
        val shouldShowDialog = needForceBindMobile() && (bindMobileAlertCanNotSkip || !hasShownBindMobileDialog)

        "canShowBindMobileDialog: shouldShow=$shouldShowDialog, canShow=${needForceBindMobile()}, bindMobileAlertCanNotSkip=$bindMobileAlertCanNotSkip, hasShownBindMobileDialog=$hasShownBindMobileDialog"
        // Example: binding is needed, skipping is allowed and the dialog was already shown, so the
        // result is false. With bind_mobile_alert_can_not_skip set to true the result becomes
        // true, so a non-skippable dialog is offered every time.
        return shouldShowDialog
    }

    override fun gotoCompleteUserInformation(context: Context) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "complete_user_information"))
    }

    /**
     * 是否需要强制绑定手机号
     * @return true 需要 false 不需要
     */
    fun needForceBindMobile(): Boolean {
        // 不需要显示弹窗：如果 PackConfig 中 support_force_bind_mobile 为 false 或 needBindMobile 为 false
        val packConfig = PackConfig.getBoolean("support_force_bind_mobile", false)
        // Only an extras value equal to the integer 1 counts. A missing user, extras map or key
        // gives false.
        val needBindMobile = UserProxy.userInstance()?.user?.extras?.get("needBindMobile") == 1
        "needBindMobile:${UserProxy.userInstance()?.user?.extras?.get("needBindMobile")}"
        "support_force_bind_mobile: $packConfig, needBindMobile: $needBindMobile"
        // Both conditions must hold: the pack enables forced binding and the account is flagged.
        return packConfig && needBindMobile
    }

    override fun exitExperience(context: Context) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "login_exit_experience"))
    }

    companion object {
        val TAG = "LoginPlugService"
        fun getTag(): String {
            return TAG
        }
    }
}
