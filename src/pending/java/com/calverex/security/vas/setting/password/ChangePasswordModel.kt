/*
 * Handles password requests for a gateway's voice password and for a home-level password. The two
 * gateway methods pass the request to PasswordBusiness and relay each listener result to an
 * IThingResultCallback, turning failures into the response's error code and message. saveMcPwd
 * runs in a LiveData coroutine instead. It emits loading, looks up a type for the current home,
 * and stops with that lookup's status if it did not succeed. Otherwise it emits the repository's
 * save result.
 */
package com.calverex.security.vas.setting.password

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.calverex.security.vas.base.Resource
import com.calverex.security.vas.base.Status
import com.calverex.security.vas.base.util.ArmedHomeUtil
import com.calverex.security.vas.setting.alarm_platform.SettingRepository
import com.calverex.security.vas.setting.password.business.PasswordBusiness
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.home.sdk.callback.IThingResultCallback

class ChangePasswordModel {
    @SuppressLint("ThingCheckDestroy")
    private val passwordBusiness = PasswordBusiness()
    private val repository by lazy {
        SettingRepository()
    }

    /**
     * Read on every access, so each call uses whatever home ArmedHomeUtil reports at that moment.
     */
    private val homeId: Long
        get() = ArmedHomeUtil.getHomeId()

    fun getGatewayVoicePasswordState(
        gw: Long,
        type: Int,
        callback: IThingResultCallback<String>
    ) {
        passwordBusiness.getVoicePasswordState(gw, type, object : Business.ResultListener<String> {
            override fun onFailure(bizResponse: BusinessResponse, s: String?, e: String?) {
                callback.onError(bizResponse.errorCode, bizResponse.errorMsg)
            }

            override fun onSuccess(bizResponse: BusinessResponse, s: String?, e: String?) {
                callback.onSuccess(s)
            }

        })
    }

    fun setGatewayVoicePassword(
        gw: Long, type: Int, password: String, userName: String,
        callback: IThingResultCallback<Boolean>
    ) {
        // The password goes through hmacEncrypt before it is sent, while userName is passed
        // unchanged.
        passwordBusiness.setVoicePassword(
            gw,
            type,
            userName,
            ThingHmacEncryptUtils.hmacEncrypt(password),
            object : Business.ResultListener<Boolean> {
                override fun onFailure(bizResponse: BusinessResponse, s: Boolean?, e: String?) {
                    callback.onError(bizResponse.errorCode, bizResponse.errorMsg)
                }

                override fun onSuccess(bizResponse: BusinessResponse, s: Boolean?, e: String?) {
                    callback.onSuccess(s)
                }

            })
    }

    fun saveMcPwd(pwd: String, userName: String): LiveData<Resource<Boolean>> = liveData {
        emit(Resource.loading())
        val mcType = repository.getMcType(homeId)

        // Any status other than SUCCESS ends the block, keeping the lookup's code and message but
        // dropping its data.
        if (mcType.status != Status.SUCCESS) {
            emit(Resource(mcType.status, null, mcType.code, mcType.msg))
            return@liveData
        }

        // If the lookup returned no data, type 0 is sent.
        val result =
            repository.saveMcPwd(homeId, mcType.data?.type ?: 0, pwd, userName)
        emit(result)
    }

    
}
