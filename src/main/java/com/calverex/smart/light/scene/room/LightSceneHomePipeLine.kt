/*
 * Reacts to the device_list_initialized module event by registering a LightSceneListLogics handler
 * for device_list_service_created with the home common logic service. It only does so when
 * LightSceneUIDataManager reports the feature enabled. The registered flag stops a second
 * registration while it is set. A logout callback clears the flag and removes that handler, so a
 * later event can register again. route does nothing.
 */
package com.calverex.smart.light.scene.room

import android.content.Context
import android.os.Bundle
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import java.util.concurrent.atomic.AtomicBoolean

class LightSceneHomePipeLine: ModuleApp() {

    /**
     * Switched to true by compareAndSet before any registration work. It is set back to false on
     * the disabled early return and on logout.
     */
    private val registered = AtomicBoolean(false)

    private val loginEventService: AbsLoginEventService by lazy {
        MicroContext.findServiceByName<AbsLoginEventService>(AbsLoginEventService::class.java.name)
    }

    override fun invokeEvent(eventName: String?, bundle: Bundle?) {
        super.invokeEvent(eventName, bundle)
        when(eventName) {
            "device_list_initialized" -> {

                // A new instance is made for every event, but only the one from the winning
                // compareAndSet is registered. The logout callback holds that same object, so
                // removeEventHandler gets the instance that was added.
                val listLogics = LightSceneListLogics()
                L.i(TAG, "running... registered: ${registered.get()}")
                // Only a caller that turns the flag from false to true goes on; every other call
                // logs and does nothing.
                if (registered.compareAndSet(false, true)) {
                    // The flag is cleared on this early return, so a later event can register
                    // once the feature is enabled.
                    if (!LightSceneUIDataManager.isEnabled()) {
                        L.i(TAG, "do not need add LightSceneMinorDataRepository")
                        registered.set(false)
                        return
                    }

                    // If the service is missing, no handler is added, but the flag stays set and
                    // the logout callback is still registered.
                    serviceOf(AbsHomeCommonLogicService::class)?.registerEventHandler("device_list_service_created", listLogics)
                    // unregister the handler on logout so it is added again after the next login
                    loginEventService.registerLoginEventCallback(object : AbsLoginEventService.LoginEventCallback{
                        override fun onLogin() {
                        }

                        override fun onLogout() {
                            L.i(TAG, "LightSceneHomePipeLine onLogout")
                            registered.set(false)
                            serviceOf(AbsHomeCommonLogicService::class)?.also {
                                it.removeEventHandler("device_list_service_created", listLogics)
                                L.e(TAG, "LightSceneHomePipeLine logout removeEventHandler")
                            }
                        }

                    })
                }
            }
        }
    }

    /**
     * All arguments are ignored; this module only reacts to events.
     */
    override fun route(context: Context?, target: String?, bundle: Bundle?, requestCode: Int) {
    }

    private companion object {
        const val TAG = "LightSceneHomePipeLine"
    }
}
