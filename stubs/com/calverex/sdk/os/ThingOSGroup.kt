// Stand-in for the maker's OS-level SDK facade: groups as the home SDK's store holds them.
package com.calverex.sdk.os

import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.sdk.bean.GroupBean

object ThingOSGroup {
    @JvmStatic
    fun getGroupBean(groupId: Long): GroupBean? = ThingHomeSdk.getDataInstance().getGroupBean(groupId)
}
