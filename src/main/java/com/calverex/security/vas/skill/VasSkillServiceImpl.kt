/*
 * Exposes the skill service calls by forwarding work to the VasSkillManager singleton and a
 * SkillRepository, running each call as a coroutine on a main scope that is cancelled in
 * onDestroy. Each query launches, asks the repository with the current home id, and then reports
 * through the callback by calling onFail or onSuccess.
 */
package com.calverex.security.vas.skill

import android.content.Context
import com.calverex.security.vas.base.scope.EndlessMainScope
import com.calverex.security.vas.datasource.api.VasDataSourceService
import com.calverex.security.vas.service.api.VasResultCallback
import com.calverex.security.vas.skill.api.VasSkillService
import com.calverex.security.vas.skill.api.bean.SkillConfigBean
import com.calverex.security.vas.skill.api.bean.VasPackageSkillBean
import com.calverex.security.vas.skill.business.ISkillService
import com.calverex.security.vas.skill.business.SkillRepository
import com.calverex.smart.api.service.MicroServiceManager
import com.calverex.smart.thingmodule_annotation.ThingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@ThingService
class VasSkillServiceImpl : VasSkillService(), CoroutineScope by EndlessMainScope() {

    private val skillService: ISkillService = SkillRepository()

    private val dataSourceService: VasDataSourceService

    init {
        // The service is looked up once, at construction, and the cast throws if the lookup
        // returns null or another type.
        dataSourceService = MicroServiceManager.getInstance().findServiceByName(VasDataSourceService::class.java.name) as VasDataSourceService
    }

    override fun init(context: Context, afterInit: (skillConfigList: Map<String, List<SkillConfigBean?>?>) -> Unit) {
        VasSkillManager.instance.initialize(context, afterInit)

        // Runs after initialize returns and is not awaited, so afterInit may run before the skill
        // sheet and the link configs are refreshed.
        launch {
            VasSkillManager.instance.refreshAppSkillSheet()
            VasSkillManager.instance.refreshCommonLinkConfigs()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops coroutines still in flight, so their callbacks may never be
        // called after destroy.
        cancel()
    }

    override fun queryCurrentPackageSkillSets(callback: VasResultCallback<List<VasPackageSkillBean?>?>) {
        launch {
            // The error message is dropped and only the error code reaches the log and the
            // callback.
            skillService.queryPackageSkills(homeId).handle(
                { errorCode, _ ->
                    KotlinUtil.sLogE("querySkillSets onFail, message = $errorCode")
                    callback.onFail(errorCode, "query skillSets error, ${errorCode}")
                }
            ) {
                // The remote skill list goes through VasSkillManager so that the caller gets its
                // current skill sets.
                callback.onSuccess(VasSkillManager.instance.getCurrentSkillSets(it))
            }

        }
    }

    override fun checkAllConfigsEdited(callback: VasResultCallback<Boolean?>) {
        launch {
            // The keys become a JSON-style string array, so keys a and b give ["a", "b"] and an
            // empty map gives [].
            val skillKeys = VasSkillManager.instance.skillConfigMap.keys.joinToString(prefix = "[", postfix = "]") { "\"$it\"" }
            skillService.checkConfigsEdited(homeId, skillKeys).handle(
                { errorCode, _ ->
                    KotlinUtil.sLogE("checkConfig onFail, message = $errorCode")
                    callback.onFail(errorCode, "checkConfig error, ${errorCode}")
                }
            ) {
                callback.onSuccess(it)
            }
        }
    }

    private fun checkAppNeedUpgrade(callback: VasResultCallback<Boolean?>) {
        launch {
            skillService.queryPackageSkills(homeId).handle(
                { errorCode, message ->
                    callback.onFail(errorCode, message)
                }
            ) {
                // log text only, it is not printed
                "current family remote skills：${it?.joinToString { it.skill }} "
                // true when no remote skill is of type 1 or known locally
                val needUpgrade = !it.isNullOrEmpty() && it.none { remoteSkill ->
                    remoteSkill.type == 1 || VasSkillManager.instance.skillConfigMap.containsKey(remoteSkill.skill)
                }
                // A null or empty list gives false, and a list holding only a type 2 skill x that
                // is missing from skillConfigMap gives true.
                callback.onSuccess(needUpgrade)
            }
        }
    }

    /**
     * The home id is read on every access, so a home switch takes effect on the next call.
     */
    private val homeId: Long
        get() = dataSourceService.getCurrentHomeId()

}
