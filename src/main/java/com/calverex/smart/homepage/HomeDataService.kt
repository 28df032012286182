/*
 * Keeps the home page's family name, head picture, family availability, manageability and
 * dashboard visibility in LiveData fields and hands them to callers through one shared
 * IHomeDataApi object. These values are written from several sources: bus events on the common
 * logic service, the device data callback, the family change observer and the head picture lookup.
 * bindLifecycle wires the per-screen blocks and callbacks and unregisters the callbacks when the
 * owner is destroyed. startObserving adds the lifecycle-free observers once, guarded by a flag
 * that the same destroy hook resets.
 */
package com.calverex.smart.homepage

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.facebook.common.util.UriUtil
import com.calverex.smart.api.router.UrlBuilder
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.asynclib.schedulers.ThreadEnv
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.calverex.smart.device.list.api.data.OnDeviceDataReadyCallback
import com.calverex.smart.device.list.api.service.AbsDeviceDataService
import com.calverex.smart.home.service.R
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.AbsHomeDataService
import com.calverex.smart.homepage.api.IHomeDataApi
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.homepage.bean.HomeChangeBean
import com.calverex.smart.homepage.bean.HomeDataWrapper
import com.calverex.smart.homepage.block.common.CommonIntBlock
import com.calverex.smart.homepage.common.block.common.PersonalInfoBlock
import com.calverex.smart.homepage.common.block.common.family.HomeFamilyBlock2
import com.calverex.smart.homepage.common.block.common.family.HomeFamilyListBlock
import com.calverex.smart.homepage.common.block.inner.EnergyInfoRefreshBlock
import com.calverex.smart.homepage.common.block.inner.IntelligenceBlock
import com.calverex.smart.homepage.menu.api.AbsHomeMenuService
import com.calverex.smart.homepage.repo.api.AbsHomeRepoService
import com.calverex.smart.homepage.simple.SimpleLifecycleWrapper
import com.calverex.smart.homepage.utils.FamilyHomeUtils
import com.calverex.smart.homepage.utils.StatUtil
import com.calverex.smart.sdk.bean.DeviceBean
import com.calverex.smart.sdk.bean.GroupBean
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService
import com.calverex.smart.thingmodule_annotation.ThingService

/**
 * 首页数据服务
 */
@ThingService
class HomeDataService : AbsHomeDataService() {

    /**
     * Guards startObserving so its observers are added once; it is cleared when a bound lifecycle
     * is destroyed, which lets the next startObserving call register them again.
     */
    private var started = false

    /**
     * Built on first use and then reused, so every caller gets the same LiveData instances and
     * sees all later writes to the fields below.
     */
    private val dataApiLazy = lazy {
        object : IHomeDataApi {
            override fun familyNameLiveData() = familyName

            override fun headPicLiveData() = headPicData

            override fun familyStateLiveData() = familyState

            override fun manageableLiveData() = manageable

            override fun dashboardVisibleLiveData() = dashboardVisible
        }
    }
    private val familyName = MutableLiveData<String>()
    /**
     * Starts at false so observers get a definite value before any event arrives; familyName and
     * headPicData start with no value.
     */
    private val manageable = MutableLiveData(false)
    private val headPicData = MutableLiveData<String>()
    private val dashboardVisible = MutableLiveData<Boolean>(false)
    private val familyState = MutableLiveData<Boolean>(false)
    /**
     * Each service lookup runs once on first access, and serviceOf may yield null, so every use
     * goes through ?. and is skipped when the service is absent.
     */
    private val deviceServiceLazy = lazy {
        serviceOf<AbsDeviceDataService>()
    }

    private val homeDeviceProxyLazy = lazy {
        serviceOf<AbsHomeRepoService>()?.getDeviceCoreProxy()
    }
    private val familyServiceLazy = lazy {
        serviceOf<AbsFamilyService>()
    }

    private val dynamicDrawableLazy = lazy {
        serviceOf<AbsDynamicDrawableService>()
    }

    private fun getDynamicDrawableService() = dynamicDrawableLazy.value

    private fun getFamilyService() = familyServiceLazy.value


    /**
     * Lazy so that registerFamilyChangeObserver and unregisterFamilyChangeObserver receive the
     * identical instance; the first callback argument is ignored and only the new name is copied.
     */
    private val familyObserverLazy = lazy {
        OnFamilyChangeObserver { _, name ->
            familyName.value = name
        }
    }

    /**
     * Held lazily for the same reason as the family observer: unregistering in onDestroy needs the
     * same object that was registered.
     */
    private val deviceListenerLazy = lazy {
        object : OnDeviceDataReadyCallback {
            override fun onDeviceDataReady(
                devices: List<DeviceBean>,
                groups: List<GroupBean>
            ) {
                // The device and group lists are ignored, and the callback only triggers a
                // re-read. Setting LiveData.value must happen on the main thread, so refresh is
                // posted there.
                ThreadEnv.mainThread().execute { refresh() }
            }

            private fun refresh() {
                manageable.value =
                    FamilyHomeUtils.isFamilyInfoComplete(currentActivity(), familyServiceLazy.value?.getCurrentHome())
                familyName.value = familyServiceLazy.value?.getCurrentFamilyName()
                headPicData.value = getHeadPic()
            }
        }
    }


    fun getDataApi(): IHomeDataApi = dataApiLazy.value

    fun getDeviceDataService() = deviceServiceLazy.value

    fun getDeviceDataListener() = deviceListenerLazy.value

    private fun getFamilyChangeObserver() = familyObserverLazy.value

    fun getHomeDeviceProxy() = homeDeviceProxyLazy.value

    /**
     * Blocks and observers registered here are bound to lifecycleOwner, unlike those added in
     * startObserving.
     */
    fun registerHomeBlocks(lifecycleOwner: LifecycleOwner) {
        val service = serviceOf<AbsHomeCommonLogicService>()

        service?.run {
            registerBlock(HomeFamilyListBlock(lifecycleOwner))
            registerBlock(HomeFamilyBlock2(lifecycleOwner))
            registerBlock(PersonalInfoBlock(lifecycleOwner))
            registerBlock(CommonIntBlock(lifecycleOwner, "home_go_to_scan", null))
            registerBlock(CommonIntBlock(lifecycleOwner, "home_go_to_add_diyhome_card", null))
            registerBlock(IntelligenceBlock(lifecycleOwner))
            registerBlock(EnergyInfoRefreshBlock(lifecycleOwner))
            // Scoped to this owner and duplicates the forever observer of the same event, so the
            // name is updated from both while the screen is alive.
            observeEvent<String>(
                "home_family_name_changed",
                lifecycleOwner
            ) {
                familyName.value = it
            }
            observeEvent<Bundle>(
                "home_current_family_removed",
                lifecycleOwner,
            ) { bundle ->
                val isCurFamilyRemoved = bundle.getBoolean("byCurrentUser")
                // The dialog is shown only when the current user did not remove the family
                // themselves; the family name is appended to the localized title.
                if (!isCurFamilyRemoved) {
                    val title =
                        getResString(R.string.thing_remove_out_family_title) + bundle.getString("familyName")
                    val builder =
                        UrlBuilder(
                            currentActivity()!!,
                            "home"
                        )
                    val extBundle = Bundle().apply {
                        putString("event_type", "show_dialog")
                        putString(
                            "dialog_txt",
                            getResString(R.string.thing_remove_out_family_subtitle)
                        )
                        putString("confirm_button", getResString(R.string.got_it))
                        putString("dialog_title", title)
                        putString("dialog_id", "current_family_removed")
                    }
                    // The extras describe the dialog: its id, title, body text and confirm button.
                    // The home route receives them with event_type show_dialog.
                    builder.putExtras(extBundle)
                    UrlRouter.execute(builder)
                }
            }

            observeEvent<Int>(
                "home_go_to_scan",
                lifecycleOwner
            ) {
                UrlRouter.execute(
                    UrlRouter.makeBuilder(
                        currentActivity(),
                        "scan"
                    )
                )
                // homeId is stringified, so a missing family service yields the text "null" in the
                // tracked map.
                mapOf(
                    "tab_from" to "Home",
                    "homeId" to getFamilyService()?.getCurrentHomeId().toString()
                ).let { map ->
                    StatUtil.trackEvent("ty_l7AogcfPhNNXPhKrRhhzjiuS6r7zkhdQ", map)
                }
            }
            observeEvent<Boolean>(
                "home_dashboard_changed",
                lifecycleOwner
            ) {
                dashboardVisible.value = it
            }
            // The event is registered before it is sent, and it is sent only after all blocks
            // above have been registered.
            registerEvent("home_family_list")
            sendEvent("home_family_list", null)
        }
    }

    override fun homeDataApi(): IHomeDataApi = getDataApi()

    override fun startObserving() {
        if (started) {
            return
        }
        started = true

        serviceOf<AbsHomeCommonLogicService>()?.run {

            // These subscriptions take no lifecycle owner, so nothing in this class removes them,
            // and onDestroy does not touch them.
            observeEventForever<String>(
                "home_family_name_changed",

                isSticky = true
            ) {
                familyName.value = it
            }

            observeEventForever<HomeChangeBean>(
                "home_available_family_changed",

                isSticky = true
            ) { bean ->

                familyState.value = FamilyHomeUtils.isFamilyAvailable(
                    currentActivity(),
                    bean.families,
                    bean.home
                )
                // The computed availability is mirrored into the family service so both sides
                // agree.
                familyState.value?.let {
                    serviceOf<AbsFamilyService>()?.updateFamilyState(it)
                }

                val manageableValue =
                    FamilyHomeUtils.isFamilyInfoComplete(
                        currentActivity(),
                        bean.home
                    )
                manageable.value = manageableValue
            }


            // A completion event forces every flag to true and asks the menu service to refresh
            // all items via "home_menu_all".
            observeEventForever<Int>(
                "home_family_info_complete",
                isSticky = true
            ) {
                manageable.value = true
                serviceOf<AbsHomeMenuService>()?.refreshMenuItems(arrayOf("home_menu_all"))
                dashboardVisible.value = true
                familyState.value = true
                serviceOf<AbsFamilyService>()?.updateFamilyState(true)
            }

            observeEventForever<Boolean>(
                "home_family_state_changed",
                isSticky = true
            ) {
                // The this@HomeDataService qualifier is needed because the enclosing run block
                // uses the common logic service as its receiver.
                this@HomeDataService.familyState.value = it
                this@HomeDataService.familyState.value?.let {
                    serviceOf<AbsFamilyService>()?.updateFamilyState(it)
                }
            }

            // Not sticky, unlike its neighbours, and re-reads the picture from the current user
            // rather than using the event payload.
            observeEventForever<Int>(
                "personal_info_changed",
            ) {
                headPicData.value = getHeadPic()
            }

            observeEventForever<HomeDataWrapper>("home_data", isSticky = true) { data ->
                homeBlockLog(
                    "HomeViewModel",
                    "receive home data status change, update success:${data.success}"
                )
                // A failed load leaves every current value untouched.
                if (!data.success) {
                    return@observeEventForever
                }
                manageable.value = FamilyHomeUtils.isCurrentFamilyInfoComplete(currentActivity())
                // The dashboard follows manageable. For example, an incomplete current family sets
                // both to false and leaves familyState as it was; a complete one sets all three to
                // true and notifies the family service.
                dashboardVisible.value = manageable.value
                if (manageable.value == true) {
                    familyState.value = true
                    serviceOf<AbsFamilyService>()?.updateFamilyState(true)
                }
            }
        }
    }

    /**
     * Order: blocks and scoped events come first, then the device and family callbacks, then an
     * immediate head picture so the UI has one before any callback fires.
     */
    override fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        registerHomeBlocks(lifecycleOwner)
        getDeviceDataService()?.registerDeviceDataReadyCallback(getDeviceDataListener())
        getFamilyService()?.registerFamilyChangeObserver(getFamilyChangeObserver())
        headPicData.value = getHeadPic()
        lifecycleOwner.lifecycle.addObserver(object : SimpleLifecycleWrapper() {

            override fun onDestroy(owner: LifecycleOwner) {
                getDeviceDataService()?.unregisterDeviceDataReadyCallback(getDeviceDataListener())
                getFamilyService()?.unregisterFamilyChangeObserver(getFamilyChangeObserver())
                // Clearing the flag lets startObserving run its registration again after this
                // owner is gone.
                started = false
            }
        })
    }

    /**
     * Returns the user's headPic when it is non-null and non-empty. Otherwise it returns a URI for
     * the default icon, from the dynamic drawable service when that service is present and returns
     * a URI, and from UriUtil's resource URI otherwise. For example, a headPic of "" takes the
     * default branch.
     */
    private fun getHeadPic(): String {
        val user = getHomeDeviceProxy()?.user
        // The isNullOrEmpty check covers both a missing user and a missing picture, which is what
        // makes the !! on the next line hold.
        return if (!user?.headPic.isNullOrEmpty()) {
            user?.headPic!!
        } else {
            val defaultDrawable = R.drawable.personal_user_icon_default
            getDynamicDrawableService()?.getDrawableUri(defaultDrawable)?.toString()
                ?: UriUtil.getUriForResourceId(defaultDrawable).toString()
        }
    }

}
