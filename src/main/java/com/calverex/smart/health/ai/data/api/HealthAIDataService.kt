/*
 * Micro service for health AI data. It is set up with a context through init, then takes named API
 * requests and answers through a callback with a success or failure response.
 */
package com.calverex.smart.health.ai.data.api

import android.content.Context
import com.calverex.smart.api.service.MicroService
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataBean
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse

abstract class HealthAIDataService : MicroService() {

    abstract fun init(context: Context)

    abstract fun requestApi(params: AIHealthDataBean, callback: AIHealthCallback?)

    interface AIHealthCallback {
        fun onSuccess(response: AIHealthDataResponse)

        fun onFailure(response: AIHealthDataResponse)
    }
}
