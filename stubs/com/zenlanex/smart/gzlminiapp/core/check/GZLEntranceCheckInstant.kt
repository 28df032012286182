// Stand-in for the mini app engine: the entrance check the launches use now.
package com.zenlanex.smart.gzlminiapp.core.check

object GZLEntranceCheckInstant {
    @Volatile
    private var entranceCheck: BaseEntranceCheck? = null

    @JvmStatic
    fun setEntranceCheck(check: BaseEntranceCheck?) {
        entranceCheck = check
    }

    @JvmStatic
    fun getEntranceCheck(): BaseEntranceCheck? = entranceCheck
}
