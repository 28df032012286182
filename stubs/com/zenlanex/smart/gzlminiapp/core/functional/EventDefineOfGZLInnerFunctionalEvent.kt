// Stand-in for the mini app engine: results of loading a function app's i18n and package.
package com.zenlanex.smart.gzlminiapp.core.functional

import com.calverex.android.eventbus.LiveEvent

interface EventDefineOfGZLInnerFunctionalEvent {
    fun functionI18nResult(): LiveEvent<FunctionResult>
    fun functionPackageResult(): LiveEvent<FunctionResult>

    class FunctionResult(val isSuccess: Boolean, val data: FunctionKey?)

    class FunctionKey(private val functionKey: String?) {
        fun getFunctionKey(): String? = functionKey
    }
}
