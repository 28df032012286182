/*
 * Runs the login privacy check as a homepage logic block under the key "privacy_and_logoff". It
 * reports completion to the container through a posted message and passes lifecycle destruction on
 * to the same privacy service.
 */
package com.calverex.smart.homepage.common.block.common

import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.api.loginapi.LoginPrivacyService
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.homepage.api.BaseLogicBlock
import com.calverex.smart.homepage.api.LogicContainer

class PrivacyAndLogOffLogic(
    val container: LogicContainer,
    val activity: FragmentActivity
) : BaseLogicBlock(activity, "privacy_and_logoff") {

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        serviceOf(LoginPrivacyService::class)?.onDestroy()
    }

    override fun run(bundle: Bundle?) {
        // A missing service skips only the check; the completion post below still runs.
        serviceOf(LoginPrivacyService::class)?.checkPrivacyAndLogOff(activity)
        // Report this block to the container once the current frame is handled
        Handler().post { container.onBlockFinished("privacy_and_logoff") }
    }
}
