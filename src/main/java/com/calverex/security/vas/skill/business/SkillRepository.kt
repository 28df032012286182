/*
 * Implements ISkillService by turning each callback request of one shared Business into a suspend
 * call. request sends the params, parses a success body with the lambda it is given, and resumes
 * with a SkillResult holding the data. A failure resumes instead with the error code and message
 * and no data, so callers tell the two apart through isSuccess.
 */
package com.calverex.security.vas.skill.business

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.calverex.security.vas.skill.business.bean.RemoteSkillBean
import com.calverex.security.vas.skill.business.bean.SkillConfigSheetBean
import com.calverex.smart.android.base.ApiParams
import com.calverex.smart.android.network.Business
import com.calverex.smart.android.network.http.BusinessResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class SkillRepository : ISkillService {
    private val business = Business()

    override suspend fun queryPackageSkills(homeId: Long): SkillResult<List<RemoteSkillBean>> =
        request(ApiParams("thing.m.security.vas.package.skill.list", "1.0").apply { setGid(homeId) }) {
            // A missing skills field parses as an empty list.
            JSON.parseArray(it.getString("skills") ?: "[]", RemoteSkillBean::class.java)
        }

    override suspend fun checkConfigsEdited(homeId: Long, skillKeys: String): SkillResult<Boolean> =
        request(ApiParams("thing.m.security.vas.skill.config.edited.check", "1.0").apply {
            setGid(homeId)
            putPostData("skillKeys", skillKeys)
        }) { it.getBooleanValue("edited") }

    override suspend fun requestAppSkillSheet(skillVersion: String): SkillResult<SkillConfigSheetBean> =
        request(ApiParams("thing.m.security.vas.app.skill.sheet.get", "1.0").apply {
            putPostData("skillVersion", skillVersion)
        }) { JSON.toJavaObject(it, SkillConfigSheetBean::class.java) }

    /**
     * Every key of the body becomes a map entry; a null value becomes "".
     */
    override suspend fun requestCommonLinkConfigs(): SkillResult<Map<String, String>> =
        request(ApiParams("thing.m.security.vas.common.link.config.get", "1.0")) { json ->
            json.keys.associateWith { json.getString(it) ?: "" }
        }

    private suspend fun <T> request(params: ApiParams, parse: (JSONObject) -> T): SkillResult<T> =
        suspendCancellableCoroutine { continuation ->
            business.asyncRequest(params, object : Business.ResultListener<JSONObject> {
                override fun onSuccess(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
                    // A null body is parsed as an empty object, so the parse lambdas always get a
                    // JSONObject.
                    continuation.resume(SkillResult(parse(bizResult ?: JSONObject())))
                }

                override fun onFailure(bizResponse: BusinessResponse?, bizResult: JSONObject?, apiName: String?) {
                    // A missing error code becomes "", not null, so isSuccess of this result is
                    // still false.
                    continuation.resume(SkillResult(null, bizResponse?.errorCode ?: "", bizResponse?.errorMsg))
                }
            })
        }
}
