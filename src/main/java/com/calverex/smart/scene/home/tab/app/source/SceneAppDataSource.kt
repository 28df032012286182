/*
 * Turns the callback-based SceneAppBusiness requests into suspend functions by suspending in
 * suspendCancellableCoroutine until the listener fires. onSuccess resumes with the server result,
 * which may be null for the list calls and is mapped to false for delete. onFailure resumes with
 * an Exception that carries the server errorMsg, or a fallback text when that is null. The delete
 * path goes through the shared suspendBoolean helper, while both list loads build their own
 * listeners.
 */
package com.calverex.smart.scene.home.tab.app.source

import com.calverex.smart.android.common.utils.L
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import com.calverex.smart.scene.home.tab.app.bean.SceneAppDeleteReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppListRsp
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListReq
import com.calverex.smart.scene.home.tab.app.bean.SceneAppTemplateListRsp
import com.calverex.smart.scene.home.tab.app.business.SceneAppBusiness
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

@Singleton
class SceneAppDataSource : ISceneAppDataSource {

    /**
     * Created directly rather than injected, so each instance of this class has its own business
     * object.
     */
    private val business = SceneAppBusiness()

    override suspend fun deleteApp(req: SceneAppDeleteReq): Boolean {
        // The lambda must hand the given listener to the business call, or the coroutine is never
        // resumed.
        return suspendBoolean("deleteApp") { callback ->
            business.deleteApp(req, callback)
        }
    }

    override suspend fun loadTemplateList(req: SceneAppTemplateListReq): SceneAppTemplateListRsp? {
        return suspendCancellableCoroutine { continuation ->
            business.loadTemplateList(req, object : Business.ResultListener<SceneAppTemplateListRsp> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: SceneAppTemplateListRsp?,
                    apiName: String?
                ) {
                    // This log has errorCode and errorMsg but not apiName, unlike the
                    // suspendBoolean log.
                    L.e(TAG, "loadTemplateList onFailure: errorCode=${bizResponse?.errorCode}, errorMsg=${bizResponse?.errorMsg}")
                    continuation.resumeWithException(
                        Exception(bizResponse?.errorMsg ?: "loadTemplateList failed")
                    )
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: SceneAppTemplateListRsp?,
                    apiName: String?
                ) {
                    // A null bizResult on success is passed through, so callers must handle null
                    // even when no exception is thrown.
                    continuation.resume(bizResult)
                }
            })
        }
    }

    override suspend fun loadList(req: SceneAppListReq): SceneAppListRsp? {
        return suspendCancellableCoroutine { continuation ->
            business.loadList(req, object : Business.ResultListener<SceneAppListRsp> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: SceneAppListRsp?,
                    apiName: String?
                ) {
                    // This failure path throws without logging first.
                    continuation.resumeWithException(
                        Exception(bizResponse?.errorMsg ?: "loadList failed")
                    )
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: SceneAppListRsp?,
                    apiName: String?
                ) {
                    continuation.resume(bizResult)
                }
            })
        }
    }

    /**
     * Both the failure log and the fallback message use operation, for example "deleteApp failed"
     * when errorMsg is null. The listener should fire only once, because resuming the same
     * continuation twice throws.
     */
    private suspend fun suspendBoolean(
        operation: String,
        request: (Business.ResultListener<Boolean>) -> Unit
    ): Boolean {
        return suspendCancellableCoroutine { continuation ->
            request(object : Business.ResultListener<Boolean> {
                override fun onFailure(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    L.e(TAG, "$operation onFailure: apiName=$apiName, errorCode=${bizResponse?.errorCode}, errorMsg=${bizResponse?.errorMsg}")
                    continuation.resumeWithException(
                        Exception(bizResponse?.errorMsg ?: "$operation failed")
                    )
                }

                override fun onSuccess(
                    bizResponse: BusinessResponse?,
                    bizResult: Boolean?,
                    apiName: String?
                ) {
                    // Success without a payload becomes false, so a false result does not tell a
                    // rejected request apart from an empty response.
                    continuation.resume(bizResult ?: false)
                }
            })
        }
    }

    companion object {
        private const val TAG = "SceneAppDataSource"
    }
}
