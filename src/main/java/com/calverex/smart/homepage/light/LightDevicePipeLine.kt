/*
 * Switches the home device list into a light-focused mode for homes that qualify. When
 * "device_list_initialized" arrives, it registers a family observer and sets up for the current
 * home, fetching that home first if its id is 0. A qualifying home gets three handler objects
 * registered with the home common logic service under fixed event names, and its device list
 * config switched to light providers. On a family shift the home is checked again, and the code
 * either enables light and registers the handlers or restores the defaults and removes them;
 * logout also removes them. The atomic `registered` flag stops a second registration and is
 * cleared by every removal.
 */
package com.calverex.smart.homepage.light

import android.content.Context
import android.os.Bundle
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.calverex.smart.commonbiz.api.login.AbsLoginEventService
import com.calverex.smart.device.list.api.ext.findService
import com.calverex.smart.device.list.api.service.AbsDeviceInitializeService
import com.calverex.smart.home.adv.api.service.AbsWholeHouseService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.light.device.LightCardSwitchClickBlock
import com.calverex.smart.homepage.light.device.LightGroupCheck
import com.calverex.smart.homepage.light.home.LightMoreBlock
import com.calverex.smart.homepage.light.home.LightRoomDataProvider
import com.calverex.smart.homepage.light.util.LightHomeUtil
import com.calverex.smart.panelcaller.api.AbsPanelCallerService
import com.calverex.smart.thingpackconfig.PackConfig
import java.util.concurrent.atomic.AtomicBoolean

class LightDevicePipeLine : ModuleApp() {

    /**
     * These three handlers are created by initHandlers, and removal passes these same references
     * to the logic service.
     */
    private var deviceListLogics: LightDeviceListLogics? = null

    private var moreBlock: LightMoreBlock? = null
    private var cardSwitchClickBlock: LightCardSwitchClickBlock? = null


    // 用 Lazy 懒加载，在实际使用时才获取
    private val loginEventService: AbsLoginEventService by lazy {
        // Unlike the other lookups, this one is cast to a non-null type, so the login service must
        // already be registered when this is first read.
        MicroContext.findServiceByName(AbsLoginEventService::class.java.name) as AbsLoginEventService
    }


    /**
     * The generated getter is renamed so it does not clash on the JVM with the explicit
     * getFamilyService() method below; the same applies to the other renamed lazy getters.
     */
    @get:JvmName("familyServiceLazy")
    private val familyService: AbsFamilyService? by lazy {
        MicroContext.findServiceByName(AbsFamilyService::class.java.name) as AbsFamilyService?
    }

    // 使用 Lazy 延迟初始化一次
    @get:JvmName("homeCommonLogicServiceLazy")
    private val homeCommonLogicService by lazy {
        MicroContext.findServiceByName(AbsHomeCommonLogicService::class.java.name) as AbsHomeCommonLogicService?
    }

    @get:JvmName("wholeHouseServiceLazy")
    private val wholeHouseService by lazy {
        MicroContext.findServiceByName(AbsWholeHouseService::class.java.name) as AbsWholeHouseService?
    }

    /**
     * Looked up eagerly when the module object is built, unlike the lazy lookups, so a null result
     * stays null for the object's lifetime.
     */
    private val deviceInitializeService = MicroContext.findServiceByName(AbsDeviceInitializeService::class.java.name) as AbsDeviceInitializeService?

    override fun route(context: Context?, target: String?, bundle: Bundle?, requestCode: Int) {

    }

    /**
     * Set to true by whichever caller first wins compareAndSet in initForHome or onFamilyChanged,
     * and cleared by unregisterEventHandlers.
     */
    private val registered = AtomicBoolean(false)


    /**
     * A new observer object is passed on every call, and invokeEvent calls this on each
     * "device_list_initialized" event.
     */
    private fun registerFamilyObserver() {

        getFamilyService()?.registerFamilyChangeObserver(object : OnFamilyChangeObserver {
            override fun onFamilyShift(familyId: Long, familyName: String?) {
                L.e(TAG, "LightDevicePipeLine onFamilyShift: $familyId, $familyName")
                onFamilyChanged(familyId)
            }
        })
    }


    /**
     * Replaces any existing instances, so handlers that were registered earlier are no longer held
     * here.
     */
    fun initHandlers() {
        deviceListLogics = LightDeviceListLogics()
        moreBlock = LightMoreBlock()
        cardSwitchClickBlock = LightCardSwitchClickBlock()
    }

    private fun registerLoginCallback() {

        // onLogout clears the flag and removes the handlers. onLogin does nothing, so the handlers
        // come back only through a later family shift or initialization.
        loginEventService.registerLoginEventCallback(object : AbsLoginEventService.LoginEventCallback {
            override fun onLogin() {
            }

            override fun onLogout() {
                unregisterEventHandlers()
            }
        })

    }

    private fun getFamilyService(): AbsFamilyService? {
        return familyService
    }

    private fun getHomeCommonLogicService(): AbsHomeCommonLogicService? {
        return homeCommonLogicService
    }

    private fun getWholeHouseService(): AbsWholeHouseService? {
        return wholeHouseService
    }


    override fun invokeEvent(
        eventName: String?,
        bundle: Bundle?
    ) {
        super.invokeEvent(eventName, bundle)
        when (eventName) {
            "device_list_initialized" -> {
                L.e(TAG, "LightDevicePipeLine running... registered: ${registered.get()}")
                registerFamilyObserver()
                // A current home id of 0 means the home is not known yet, so it is fetched and set
                // up in the callback.
                if (LightHomeUtil.getCurrentHomeId() == 0L) {

                    L.e(TAG, "LightDevicePipeLine homeId is 0, fetching current family info...")
                    getFamilyService()?.fetchCurrentFamily({ familyId, _ ->
                        L.i(TAG, "LightDevicePipeLine fetched homeId: $familyId  initEvent...")

                        initForHome(familyId)

                        if (isSmbHome(familyId)) {
                            // The config is switched only if the light room provider is not
                            // already set, because setLightProviders wraps whatever dp controller
                            // is present and would otherwise wrap its own proxy again.
                            val listConfig = deviceInitializeService?.getListConfig()?.config
                            // 如果是灯中台不初始化了
                            if (listConfig?.mockRoomProvider is LightRoomDataProvider) {
                                L.e(TAG, "getListConfig already light ")
                            } else {
                                deviceInitializeService?.getListConfig()?.let {
                                    enableLight(it)
                                }

                            }

                        }
                    }, false)
                } else {
                    // On this path only initForHome runs; the device list config is not switched
                    // to light here.
                    initForHome(LightHomeUtil.getCurrentHomeId())
                }
            }
        }
    }



    /**
     * Example: moving to a home where the user is the owner and light is supported registers the
     * handlers if the flag was false and enables light. Moving to any other home restores the
     * defaults and removes the handlers.
     */
    private fun onFamilyChanged(familyId: Long) {
        if (isSmbHome(familyId)) {
            L.e(TAG, "register smb config. $familyId")
            if (registered.compareAndSet(false, true)) {
                registerEventHandlers()
            }else{
                L.e(TAG, "LightDevicePipeLine already registered, skipping re-registration.")
            }

            val listConfig = deviceInitializeService?.getListConfig()?.config

            // 如果是灯中台不初始化了
            if (listConfig?.mockRoomProvider is LightRoomDataProvider) {
                L.e(TAG, "getListConfig already light ")
            } else {
                deviceInitializeService?.getListConfig()?.let {
                    enableLight(it)
                }
            }

        } else {
            deviceInitializeService?.getListConfig()
                ?.let {
                    disableLight(it)
                }
            unregisterEventHandlers()
        }
    }

    /**
     * Fresh handlers are built on every qualifying call, but event registration, the group check
     * and the login callback happen only when the flag flips from false.
     */
    private fun initForHome(familyId: Long) {
        if (isSmbHome(familyId)) {
            initHandlers()
            if (registered.compareAndSet(false, true)) {
                registerEventHandlers()
                registerGroupCheck()
                registerLoginCallback()

            }
        } else {
            L.e(
                TAG,
                "LightDevicePipeLine not support whole house or not smb home, skip initialization. ${LightHomeUtil.getCurrentHomeId()}"
            )
        }
    }

    /**
     * Returns true only if the user owns the home and either the whole-house service reports
     * support or the "is_oem_light_support" pack config is true. A missing whole-house service
     * counts as no support.
     */
    private fun isSmbHome(familyId: Long):Boolean{
        val isSupportService = getWholeHouseService()?.isSupportWholeHouse() ?: false
        val isSupportOem = PackConfig.getBoolean("is_oem_light_support", false)
        if (LightHomeUtil.isOwnerOfHome(familyId)
            && (isSupportService || isSupportOem)
        ) {
           return true
        }
        return false
    }

    /**
     * Does nothing when the logic service is missing. If any handler is null, all three are
     * rebuilt. Only IllegalStateException is caught, so other exceptions from registration
     * propagate.
     */
    fun registerEventHandlers() {

        getHomeCommonLogicService()?.let { logicService ->
            // 如果 event handlers 为空，则初始化
            if (deviceListLogics == null ||
                moreBlock == null ||
                cardSwitchClickBlock == null
            ) {
                L.e(
                    TAG,
                    "LightDevicePipeLine event handlers are not properly initialized."
                )

                initHandlers()
            }
            try {
                L.e(
                    TAG,
                    "LightDevicePipeLine onFamilyShift registerEventHandlers"
                )
                deviceListLogics?.let {
                    logicService.registerEventHandler("device_list_service_created", it)
                }

                moreBlock?.let {
                    logicService.registerEventHandler("device_list_provider_created", it)
                }

                cardSwitchClickBlock?.let {
                    logicService.registerEventHandler("device_card_switch_click", it)
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Runs only from initForHome when the flag flips, and nothing in this class removes the check
     * again.
     */
    private fun registerGroupCheck() {
        findService(AbsPanelCallerService::class)?.insertFirstClickDeal(
            false,
            LightGroupCheck(null)
        )

    }

    private fun unregisterEventHandlers() {

        // The flag is cleared before the lookup, so it resets even when the logic service is
        // missing and nothing is removed.
        registered.set(false)
        L.e(
            TAG,
            "LightDevicePipeLine onFamilyShift removeEventHandler"
        )

        getHomeCommonLogicService()?.let { logicService ->
            deviceListLogics?.let {
                logicService.removeEventHandler("device_list_service_created", it)
            }

            moreBlock?.let {
                logicService.removeEventHandler("device_list_provider_created", it)
            }

            cardSwitchClickBlock?.let {
                logicService.removeEventHandler("device_card_switch_click", it)
            }
        }

    }

    companion object {
        private const val TAG = "LightDevicePipeLine"
    }
}
