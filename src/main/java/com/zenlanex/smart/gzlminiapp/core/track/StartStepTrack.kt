/*
 * Logs the numbered stages of a mini-app launch. Each on* callback writes its stage's fixed
 * description under the "launch step" tag. The app-service script and first-screen callbacks also
 * pass the mini-app to GZLMiniAppTrackUtils. The numbers in the descriptions give the expected
 * order, but nothing here enforces it.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp

object StartStepTrack {

    fun onTouchOpen(miniApp: MiniApp?) {
        logStep(SuccessStep.TOUCH_OPEN)
    }

    fun onFrameworkReady(miniApp: MiniApp?) {
        logStep(SuccessStep.FRAMEWORK_SUCCESS)
    }

    fun onPreLoadReady(miniApp: MiniApp?) {
        logStep(SuccessStep.MINIAPP_PRE_LOAD_SUCCESS)
    }

    fun onI18nReady(miniApp: MiniApp?) {
        logStep(SuccessStep.I18N_SUCCESS)
    }

    fun onPackageReady(miniApp: MiniApp?) {
        logStep(SuccessStep.MINIAPP_PACKAGE_SUCCESS)
    }

    fun onJsLoaded(miniApp: MiniApp?) {
        logStep(SuccessStep.MINIAPP_APP_SERVICE_JS_LOAD_SUCCESS)
        // With a null miniApp, a null id is passed on.
        GZLMiniAppTrackUtils.trackAppServiceLoaded(miniApp?.miniAppId)
    }

    fun onFirstScreenRendered(miniApp: MiniApp?) {
        logStep(SuccessStep.FIRST_SCREEN_RENDER)
        GZLMiniAppTrackUtils.trackFirstScreenRendered(miniApp)
    }

    fun logStep(successStep: SuccessStep) {
        // Adds a trailing comma, e.g. "1--StartStepTrack-open miniapp,".
        GZLLog.log("launch step", successStep.desc + ",")
    }

    /**
     * The numeric prefix of each desc follows the declaration order.
     */
    enum class SuccessStep(val desc: String) {
        TOUCH_OPEN("1--StartStepTrack-open miniapp"),
        FRAMEWORK_SUCCESS("2--StartStepTrack-JSSDK Ready"),
        MINIAPP_PRE_LOAD_SUCCESS("3--StartStepTrack-Miniapp preload success"),
        I18N_SUCCESS("4--StartStepTrack-i18N download success"),
        MINIAPP_PACKAGE_SUCCESS("5--StartStepTrack-Miniapp package ready"),
        MINIAPP_APP_SERVICE_JS_LOAD_SUCCESS("6--StartStepTrack-Miniapp package app-service.js load success"),
        FIRST_SCREEN_RENDER("7--StartStepTrack-First screen rendering completed");
    }


}
