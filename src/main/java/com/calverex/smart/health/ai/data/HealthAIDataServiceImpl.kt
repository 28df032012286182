/*
 * Receives named API requests and sends each one to a handler backed by a data manager, then
 * reports the result through a callback. init must run first: it opens the per-user database,
 * builds the managers on it and on the health data service, and fills apiHandlers. requestApi then
 * looks up the handler by apiName and runs it on a Default-dispatcher coroutine. It switches to
 * Main to deliver onSuccess or onFailure, always through an AIHealthDataResponse. The coroutine
 * scope is rebuilt in onCreate and cancelled in onDestroy, and a shared atomic counter tags each
 * request's log lines.
 */
package com.calverex.smart.health.ai.data

import android.content.Context
import com.alibaba.fastjson.JSON
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.health.ai.data.api.HealthAIDataService
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataBean
import com.calverex.smart.health.ai.data.api.bean.AIHealthDataResponse
import com.calverex.smart.health.ai.data.api.enums.AiHealthApiEnum
import com.calverex.smart.health.ai.data.manager.DataDetailManager
import com.calverex.smart.health.ai.data.manager.DataTrendManager
import com.calverex.smart.health.ai.data.manager.DeviceDataManager
import com.calverex.smart.health.ai.data.manager.HomeDataManager
import com.calverex.smart.health.ai.data.manager.ImportDataManager
import com.calverex.smart.health.ai.data.manager.SportRecordsManager
import com.calverex.smart.health.ai.data.manager.UserManager
import com.calverex.smart.health.ai.data.manager.WeightEntryManager
import com.calverex.smart.health.api.HealthDataService
import com.calverex.smart.thingmodule_annotation.ThingService
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ThingService
class HealthAIDataServiceImpl: HealthAIDataService() {

    /**
     * Assigned only in init. Calling requestApi before init throws on the caller's thread, because
     * the map is read before launch.
     */
    lateinit var apiHandlers: Map<String, ApiHandler>

    /**
     * A cancelled job cannot start new coroutines, so onCreate replaces both job and scope.
     * SupervisorJob keeps one failed request from cancelling the others.
     */
    private var job: CompletableJob = SupervisorJob()

    private var scope = CoroutineScope(Dispatchers.Default + job)

    private val healthDataServiceLazy = lazy {
        // The service lookup is deferred until first access, which happens inside init when the
        // managers are built. The cast fails if the registered service is not a HealthDataService.
        MicroContext.getServiceManager().findServiceByName(HealthDataService::class.java.name) as HealthDataService
    }

    private val healthDataService: HealthDataService
        get() = healthDataServiceLazy.value

    /**
     * Only labels log lines; it starts again at 1 after onDestroy resets it.
     */
    private val requestCounter = AtomicInteger(0)

    override fun onCreate() {
        super.onCreate()
        job = SupervisorJob()
        scope = CoroutineScope(Dispatchers.Default + job)
    }

    override fun onDestroy() {
        super.onDestroy()
        requestCounter.set(0)
        // Cancels every in-flight request, so their callbacks may never be called.
        job.cancel()
    }

    /**
     * Calling init again rebuilds the managers and the map, and picks up a different user's
     * database if the uid changed.
     */
    override fun init(context: Context) {
        // 1.创建数据库
        val databaseImpl = HealthAIDataBase.getDatabase(context)
        // 2.创建数据管理对象
        val userManager = UserManager(databaseImpl)
        val dataDetailManager = DataDetailManager(databaseImpl,healthDataService)
        val dataTrendManager = DataTrendManager(databaseImpl,healthDataService)
        val sportRecordsManager = SportRecordsManager(healthDataService)
        val deviceDataManager = DeviceDataManager(healthDataService)
        val importDataManager = ImportDataManager(databaseImpl)
        val weightUpdateManager = WeightEntryManager(databaseImpl)
        val homeDataManager = HomeDataManager(databaseImpl,healthDataService)
        // 3.创建接口处理对象
        apiHandlers = mapOf<String, ApiHandler>(
            AiHealthApiEnum.HOME_DATA.api to ParamsApiHandler { homeDataManager.getHomeData(it) },
            AiHealthApiEnum.INFO_GET.api to SimpleApiHandler { userManager.getUserInfo() },
            AiHealthApiEnum.INFO_SAVE.api to ParamsApiHandler { userManager.saveUserInfo(it) },
            AiHealthApiEnum.CODE_DETAIL.api to ParamsApiHandler { dataDetailManager.getDataDetail(it) },
            AiHealthApiEnum.CODE_TREND.api to ParamsApiHandler { dataTrendManager.getDataTrend(it) },
            AiHealthApiEnum.EXERCISE_LIST.api to ParamsApiHandler { sportRecordsManager.getSportRecords(it) },
            AiHealthApiEnum.DEVICE_LIST.api to ParamsApiHandler { deviceDataManager.getDeviceList(it) },
            AiHealthApiEnum.EXPORT.api to ParamsApiHandler { importDataManager.exportData(it) },
            AiHealthApiEnum.WEIGHT_UPDATE.api to ParamsApiHandler { weightUpdateManager.updateWeight(it) }
        )
    }

    override fun requestApi(
        params: AIHealthDataBean,
        callback: AIHealthCallback?
    ) {
        // incrementAndGet gives the first request id 1 and is safe when requestApi is called from
        // several threads.
        val requestId = requestCounter.incrementAndGet()
        L.i(HealthDataKeys.LOG_TAG, "API_REQ[$requestId]:${JSON.toJSONString(params)}")
        val handler = apiHandlers[params.apiName]
        scope.launch {
            // A missing handler is reported as a failure on Main, and the coroutine ends without
            // running anything.
            if (handler == null) {
                withContext(Dispatchers.Main){
                    notifyNoHandler(callback, requestId, params)
                }
                return@launch
            }
            try {
                val result = handler.handle(params)
                withContext(Dispatchers.Main){
                    notifySuccess(callback, result, requestId)
                }
            } catch (error: Exception) {
                error.printStackTrace()
                withContext(Dispatchers.Main){
                    notifyFailure(callback, error, requestId)
                }
            }
        }
    }

    private suspend fun notifySuccess(
        callback: AIHealthCallback?,
        result: AIHealthDataResponse?,
        requestId: Int
    ) {
        L.i(
            HealthDataKeys.LOG_TAG,
            "API_RES[$requestId]:${result?.let { JSON.toJSONString(it) } ?: "{}"}"
        )
        // A null result is still reported as success, as an AIHealthDataResponse carrying
        // MessageConstant.SUCCESS. Logging uses "{}" for it.
        callback?.onSuccess(result ?: AIHealthDataResponse().error(MessageConstant.SUCCESS))
    }

    private suspend fun notifyFailure(
        callback: AIHealthCallback?,
        error: Exception,
        requestId: Int
    ) {
        // Falls back to the class name when there is no message, for example an
        // IllegalStateException without one gives "IllegalStateException".
        val message = error.message ?: error::class.java.simpleName
        L.e(HealthDataKeys.LOG_TAG, "API_ERR[$requestId]:$message")
        callback?.onFailure(AIHealthDataResponse().error(MessageConstant.FAILED, message))
    }

    private suspend fun notifyNoHandler(
        callback: AIHealthCallback?,
        requestId: Int,
        params: AIHealthDataBean
    ) {
        // The failure message names the unknown apiName so the caller can see which request was
        // not routed.
        val message = "No handler for ${params.apiName}"
        L.w(HealthDataKeys.LOG_TAG, "API_MISS[$requestId]:${params.apiName}")
        callback?.onFailure(AIHealthDataResponse().error(MessageConstant.FAILED, message))
    }

    interface ApiHandler {
        /**
         * Runs on the service scope's Default dispatcher, and may return null to signal success
         * with no data.
         */
        suspend fun handle(params: AIHealthDataBean): AIHealthDataResponse?
    }

    /**
     * Wraps a no-argument suspend call.
     */
    class SimpleApiHandler(
        private val handler: suspend () -> AIHealthDataResponse?
    ) : ApiHandler {

        override suspend fun handle(params: AIHealthDataBean): AIHealthDataResponse? {
            return handler()
        }
    }

    /**
     * Wraps a suspend call that takes the request map from the incoming bean.
     */
    class ParamsApiHandler(
        private val handler: suspend (Map<String, Any>) -> AIHealthDataResponse?
    ) : ApiHandler {

        override suspend fun handle(params: AIHealthDataBean): AIHealthDataResponse? {
            return handler(params.request)
        }
    }
}
