// Stand-in for the mini app engine: the checks a mini app passes before it opens.
package com.zenlanex.smart.gzlminiapp.core.check

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

abstract class BaseEntranceCheck {
    abstract fun check(builder: CheckBuilder, callback: com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback<GZLCheckResult<Any>>): CheckAction

    class CheckBuilder private constructor(val miniApp: MiniApp?) {
        var entranceCheck: Boolean = true
            private set
        var pluginCheck: Boolean = false
            private set

        fun setEntranceCheck(check: Boolean): CheckBuilder {
            entranceCheck = check
            return this
        }

        fun setPluginCheck(check: Boolean): CheckBuilder {
            pluginCheck = check
            return this
        }

        companion object {
            @JvmStatic
            fun newBuilder(miniApp: MiniApp?): CheckBuilder = CheckBuilder(miniApp)
        }
    }
}
