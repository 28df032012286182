/*
 * Declares the skill service's contract: setup, which hands the configuration lists by key to
 * afterInit; the current package's skills; and a check of whether the configurations were edited.
 * Each of these answers through a callback.
 */
package com.calverex.security.vas.skill.api

import android.content.Context
import com.calverex.security.vas.service.api.VasResultCallback
import com.calverex.security.vas.skill.api.bean.SkillConfigBean
import com.calverex.security.vas.skill.api.bean.VasPackageSkillBean
import com.calverex.smart.api.service.MicroService

/**
 * The skills of the home's value-added service package and their configurations.
 */
abstract class VasSkillService : MicroService() {
    abstract fun init(context: Context, afterInit: (skillConfigList: Map<String, List<SkillConfigBean?>?>) -> Unit)

    abstract fun queryCurrentPackageSkillSets(callback: VasResultCallback<List<VasPackageSkillBean?>?>)

    abstract fun checkAllConfigsEdited(callback: VasResultCallback<Boolean?>)
}
