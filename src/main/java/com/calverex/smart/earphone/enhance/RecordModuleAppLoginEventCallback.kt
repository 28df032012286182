/*
 * On logout, clears RecordModuleApp's init flag so the next "ai_record_prepare" event prepares
 * again, then resets the recording executors and releases native abilities; login needs no action.
 */
package com.calverex.smart.earphone.enhance

import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.earphone.enhance.ability.NativeAbilityManager
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager

class RecordModuleAppLoginEventCallback(private val app: RecordModuleApp) : AbsLoginEventService.LoginEventCallback {

    override fun onLogout() {
        app.getInitFlag().set(false)
        RecordExecutorManager.resetAndDestroy()
        NativeAbilityManager.getInstance().release()
    }

    override fun onLogin() {

    }
}
