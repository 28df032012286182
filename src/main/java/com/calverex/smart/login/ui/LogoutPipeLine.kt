/*
 * Pipeline task that deletes the bind-mobile "shown" flag, so the dialog can be offered again
 * later.
 */
package com.calverex.smart.login.ui

import com.calverex.smart.android.base.mmkv.util.GlobalMMKVManager
import com.calverex.smart.pipelinemanager.core.task.AbsPipelineTask

class LogoutPipeLine  : AbsPipelineTask() {

    override fun run() {
        val manager = GlobalMMKVManager.getMMKVManager()
        manager.remove("setBindMobileDialog")
    }

}
