/*
 * A module whose route does nothing. Its only work is refreshing recommendation data when a
 * global_user_event arrives with login set to true.
 */
package com.calverex.smart.ai.aiassistant.incercept

import android.content.Context
import android.os.Bundle
import com.calverex.smart.ai.aiassistant.repo.AIRecoMemoryRepo
import com.calverex.smart.api.module.ModuleApp

class PrivacyModule : ModuleApp() {
    override fun route(
        context: Context?, target: String?, bundle: Bundle?, requestCode: Int
    ) {

    }

    override fun invokeEvent(eventName: String?, bundleExtra: Bundle?) {
        super.invokeEvent(eventName, bundleExtra)
        if (eventName == "global_user_event") {
            // A missing bundle or an absent flag counts as false.
            if (bundleExtra?.getBoolean("login", false) == true) {
                AIRecoMemoryRepo.getInstance().refreshRecommendData()
            }
        }
    }
}
