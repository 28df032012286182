// Stand-in for the maker's call module: a call page the call module tells of its call's events.
package com.calverex.smart.call.module.api.ui

import com.calverex.smart.call.module.api.bean.ThingCall

interface ICallInterface {
    var interfaceListener: ICallInterfaceListener?

    fun callCancel(call: ThingCall)

    fun onCallStateChanged(call: ThingCall)

    fun timeout()
}
