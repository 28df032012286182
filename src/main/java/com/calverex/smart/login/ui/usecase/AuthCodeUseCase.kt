/*
 * Wraps two cloud calls on one Business instance. sendVerifyCode posts the code type, mobile and
 * country code to the send API. submitVerifyCode posts the same fields plus the code to the mobile
 * bind API and requires a session. Both go through request, which reports either the boolean
 * result or a login SDK exception to the caller's callback. onDestroy releases the Business
 * instance.
 */
package com.calverex.smart.login.ui.usecase

import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.ThingApiParams
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.login.skt.api.callback.ILoginSdkCallback
import com.calverex.smart.login.skt.api.entity.AuthCodeRequestEntity
import com.calverex.smart.login.skt.api.exception.ThingLoginSdkException
import com.calverex.smart.login.ui.enums.AuthCodeViewTypeEnum

/**
 * Sends verification codes and checks them with the cloud.
 */
class AuthCodeUseCase {
    private val business = Business()

    fun sendVerifyCode(type: AuthCodeViewTypeEnum, entity: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>) {
        val params = ThingApiParams("thing.m.user.verifycode.send", "2.0")
        // type.type is the enum's number: LOGIN sends 2, BINDACCOUNT sends 5.
        params.putPostData("type", type.type)
        params.putPostData("mobile", entity.mobile)
        params.putPostData("countryCode", entity.countryCode)
        request(params, callback)
    }

    fun submitVerifyCode(type: AuthCodeViewTypeEnum, entity: AuthCodeRequestEntity, callback: ILoginSdkCallback<Any>) {
        val params = ThingApiParams("thing.m.user.mobile.bind", "1.0")
        params.putPostData("type", type.type)
        params.putPostData("mobile", entity.mobile)
        params.putPostData("countryCode", entity.countryCode)
        params.putPostData("code", entity.code)
        // Only the bind call requires a session; sending a code does not.
        params.setSessionRequire(true)
        request(params, callback)
    }

    private fun request(params: ThingApiParams, callback: ILoginSdkCallback<Any>) {
        business.asyncRequestBoolean(params, object : Business.ResultListener<Boolean> {
            override fun onFailure(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                // A null response gives an exception with a null code and message.
                callback.onError(ThingLoginSdkException(bizResponse?.errorCode, bizResponse?.errorMsg))
            }

            override fun onSuccess(bizResponse: BusinessResponse?, bizResult: Boolean?, apiName: String?) {
                callback.onSuccess(bizResult)
            }
        })
    }

    fun onDestroy() {
        business.onDestroy()
    }
}
