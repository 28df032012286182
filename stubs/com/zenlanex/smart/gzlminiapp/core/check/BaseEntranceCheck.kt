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

        var productId: String? = null
            private set
        var timestamp: Long = 0
            private set
        var preToken: String? = null
            private set
        var miniAppInfo: com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo? = null
            private set
        var miniprogramVersion: String? = null
            private set

        fun setProductId(productId: String?) = apply { this.productId = productId }

        fun setTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }

        fun setPreToken(preToken: String?) = apply { this.preToken = preToken }

        fun setMiniAppInfo(info: com.zenlanex.smart.gzlminiapp.core.bean.MiniAppInfo?) = apply { this.miniAppInfo = info }

        fun setMiniprogramVersion(version: String?) = apply { this.miniprogramVersion = version }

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
