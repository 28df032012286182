/*
 * Holds the LiveData state behind the smart tab screen and ties it to app services.
 * attachToDataSource subscribes to family toolbar updates and home events, which write visibility
 * and familyName. Every write to familyName posts a refresh message on the intelligence update
 * bus. refreshFamilyInfo re-syncs state from the family service, and onEventMainThread routes
 * intelligence events. All writes use setValue, so calls belong on the main thread.
 */
package com.calverex.smart.intelligence_bridge

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.facebook.common.util.UriUtil
import com.zenlanex.smart.gzlminiapp.smart_api.GZLWrapper
import com.calverex.android.eventbus.ThingLiveBus
import com.calverex.smart.android.sec.storage.ThingSecurityPreferenceGlobalUtil
import com.calverex.smart.api.router.UrlRouter
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.common.ktx.simple
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyUpdateToolBarObserver
import com.calverex.smart.dsl.usecase.intellgencebiz.model.ThingIntelligenceEvent
import com.calverex.smart.home.sdk.ThingHomeSdk
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.AbsHomeCustomToolbarService
import com.calverex.smart.homepage.bean.HomeChangeBean
import com.calverex.smart.intelligence.api.AbsSmartViewService
import com.calverex.smart.theme.dynamic.resource.api.AbsDynamicDrawableService

class SmartFragmentViewModel(private val fragment: Fragment) {
    /**
     * First access creates it and attaches an observer that is never removed; every value set,
     * even an unchanged name, sends a refresh event.
     */
    val familyName by lazy {
        MutableLiveData<String>().apply {
            // Every family name change refreshes the smart data
            observeForever { sendRefreshEvent() }
        }
    }

    val visibility by lazy {
        MutableLiveData(false)
    }

    val image by lazy {
        MutableLiveData<String>()
    }

    val shimmerVisibility by lazy {
        MutableLiveData<Int>()
    }

    @JvmField
    var smartTabSelected: Boolean = false

    val dynamicDrawableS by lazy {
        serviceOf(AbsDynamicDrawableService::class)
    }

    /**
     * Reading visibility here creates it holding false, then replaces that with the family
     * service's flag, or false when no service is found.
     */
    init {
        val familyService = serviceOf(AbsFamilyService::class)
        visibility.value = familyService?.isShowFamilyName() ?: false
    }

    /**
     * Lazy, so the same instance goes to both the register and unregister lambdas below.
     */
    private val toolbarObserver by lazy {
        OnFamilyUpdateToolBarObserver {
            visibility.value = it
        }
    }

    fun attachToDataSource(owner: LifecycleOwner) {
        serviceOf(AbsFamilyService::class)?.apply {
            owner.simple(
                { observer: OnFamilyUpdateToolBarObserver -> registerToolBarObserver(observer) },
                { observer: OnFamilyUpdateToolBarObserver -> unregisterToolBarObserver(observer) },
                toolbarObserver
            )
        }
        serviceOf(AbsHomeCommonLogicService::class)?.apply {
            observeEvent("home_family_name_changed", owner) { name: String ->
                familyName.value = name
            }
            observeEvent(
                "home_available_family_changed", owner, this@SmartFragmentViewModel::updateFamilyNameFromHome
            )
        }
    }

    fun refreshFamilyInfo() {
        val familyService = serviceOf(AbsFamilyService::class)
        if (null != familyService) {
            // Writes only when the name is unset or differs, since each write also fires a refresh
            // through the observer.
            if (familyName.value == null || familyName.value != familyService.currentFamilyName) {
                familyName.value = familyService.currentFamilyName
            }

            // Observers get both values again even though nothing changed.
            refreshLiveData(visibility, image)
        }
        // Sent even when there is no family service.
        sendRefreshEvent()
    }

    // Re-emits the current value of each LiveData to its observers
    private fun refreshLiveData(vararg data: MutableLiveData<*>) {
        data.forEach {
            // Assigning a value to itself still counts as new for LiveData, so visibility holding
            // false is delivered as false again.
            val value = it.value
            @Suppress("UNCHECKED_CAST")
            (it as MutableLiveData<Any?>).value = value
        }
    }

    /**
     * Uses the home's name; without a home, and only with a custom toolbar menu, takes the first
     * family's name, leaving the name untouched when the list is null or empty.
     */
    private fun updateFamilyNameFromHome(changeBean: HomeChangeBean) {
        val homeBean = changeBean.home
        if (homeBean != null) {
            familyName.value = homeBean.name
        } else if (hasCustomToolbar()) {
            val familyList = changeBean.families
            if (familyList != null && familyList.isNotEmpty()) {
                familyName.value = familyList[0].name
            }
        }
    }

    fun onEventMainThread(event: ThingIntelligenceEvent) {
        // Type 2 forwards its data to the smart view service, type 1 hides the shimmer, other
        // types are ignored.
        if (event.isType(2)) {
            val smartView = serviceOf(AbsSmartViewService::class)
            smartView?.dispatchEvent(event.getData())
        } else if (event.isType(1)) {
            shimmerVisibility.value = View.GONE
        }
    }

    fun openWebPage(context: Context?, url: String) {
        val bundle = Bundle().apply {
            putString("Uri", url)
        }

        // The !! throws on a null context.
        GZLWrapper.open(context!!, "thingweb", bundle)
    }

    fun openPersonalInfo(context: Context?) {
        UrlRouter.execute(UrlRouter.makeBuilder(context, "personal_info"))
    }

    fun setSmartTabSelected(selected: Boolean) {
        smartTabSelected = selected
        // Stored both in memory and in global preferences under this key.
        ThingSecurityPreferenceGlobalUtil.set("home_smart_tab_selected", selected)
    }

    fun hasCustomToolbar() = serviceOf(AbsHomeCustomToolbarService::class)?.hasMenu() ?: false

    fun sendRefreshEvent() {
        ThingLiveBus.with("thing_intelligence_update_data", Map::class.java)
            .send(
                hashMapOf<String, String>(
                    "type" to "refresh", "useCache" to "true"
                )
            )
    }

    fun loadHeadImage() {
        val user = ThingHomeSdk.getUserInstance().user
        // Without a user or picture, uses the default head picture, preferring the dynamic
        // drawable service's URI over the plain resource URI.
        if (user == null || TextUtils.isEmpty(user.headPic)) {
            val id = R.drawable.default_head_pic
            image.value =
                (dynamicDrawableS?.getDrawableUri(id) ?: UriUtil.getUriForResourceId(id)).toString()
        } else {
            image.value = user.headPic
        }
    }
}
