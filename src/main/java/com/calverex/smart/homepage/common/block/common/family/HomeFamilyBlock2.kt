/*
 * Tracks the id of the current family for the home page and publishes it as this block's Long
 * value, while turning family callbacks into named events on the home common logic service.
 * onCreate reads the starting id, registers the blocks that carry those event names, and attaches
 * one family-change observer plus the complete and leave listeners. onDestroy detaches the same
 * cached instances before the base teardown. run re-dispatches the stored id, and onFamilyShift
 * updates and dispatches it when the current family changes. Services come from serviceOf, and any
 * call whose service is null is skipped.
 */
package com.calverex.smart.homepage.common.block.common.family

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeExObserver2
import com.calverex.smart.family.api.AbsFamilyBusinessService
import com.calverex.smart.family.api.listener.OnFamilyCompleteListener
import com.calverex.smart.family.api.listener.OnLeaveFamilyListener
import com.calverex.smart.home.sdk.bean.HomeBean
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.api.homeBlockLog
import com.calverex.smart.homepage.bean.HomeChangeBean
import com.calverex.smart.homepage.block.ObservableBaseLogicBlock
import com.calverex.smart.homepage.block.common.CommonBundleBlock
import com.calverex.smart.homepage.block.common.CommonIntBlock
import com.calverex.smart.homepage.block.common.CommonStringBlock

/**
 * 首页家庭逻辑块：记录当前家庭 ID，并把家庭相关事件转发给首页通用逻辑服务
 */

class HomeFamilyBlock2(lifecycleOwner: LifecycleOwner) :
    ObservableBaseLogicBlock<Long>(lifecycleOwner, "home_family") {

    /**
     * Holds the id last read at creation or shifted to. It stays 0 when no family service is
     * available at creation, and run dispatches whatever value it holds.
     */
    private var familyId = 0L

    /**
     * Each lazy keeps a single instance for the block's lifetime, so onDestroy removes exactly the
     * objects that onCreate added. A null service result is cached too.
     */
    private val familyServiceLazy = lazy {
        com.calverex.smart.common.ktx.serviceOf<AbsFamilyService>()
    }

    private val familyService get() = familyServiceLazy.value

    private val familyBusinessServiceLazy = lazy {
        createFamilyBusinessService()
    }

    private val familyBusinessService get() = familyBusinessServiceLazy.value

    private val familyObserverLazy = lazy {
        createFamilyObserver()
    }

    private val familyObserver get() = familyObserverLazy.value

    /**
     * One HomeChangeBean is shared by every available-families event. Its fields are overwritten
     * in place on each change, and the same object is sent each time.
     */
    private val homeChangeBeanLazy = lazy {
        createHomeChangeBean()
    }

    private val homeChangeBean get() = homeChangeBeanLazy.value

    private val familyCompleteListenerLazy = lazy {
        createFamilyCompleteListener()
    }

    private val familyCompleteListener get() = familyCompleteListenerLazy.value

    private val leaveFamilyListenerLazy = lazy {
        createLeaveFamilyListener()
    }

    private val leaveFamilyListener get() = leaveFamilyListenerLazy.value

    override fun onCreate(owner: LifecycleOwner) {
        // Falls back to 0 if the family service is absent or reports no current id.
        familyId = familyService?.currentHomeId ?: 0L

        // These blocks are registered before the listeners are attached. Their event names match
        // the ones sent by the callbacks below, and the "name" key on the string block matches the
        // key written in onCurrentFamilyNameChanged.
        serviceOf<AbsHomeCommonLogicService>()?.also {
            it.registerBlock(HomeAvailableFamilyChangedBlock2(owner))
            it.registerBlock(CommonIntBlock(owner, "home_leave_family", null))
            it.registerBlock(CommonIntBlock(owner, "home_family_info_complete", null))
            it.registerBlock(CommonStringBlock(owner, "home_family_name_changed", "name"))
            it.registerBlock(CommonBundleBlock(owner, "home_current_family_removed"))
        }
        familyService?.registerFamilyChangeObserver(familyObserver)
        familyBusinessService?.also {
            it.addFamilyCompleteListener(familyCompleteListener)
        }

        familyBusinessService?.also {
            it.addLeaveFamilyListener(leaveFamilyListener)
        }
    }

    /**
     * Detaches the observer and listeners by passing the cached instances, the same objects
     * registered in onCreate, and then lets the base class finish teardown.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        familyService?.unregisterFamilyChangeObserver(familyObserver)
        familyBusinessService?.also {
            it.removeFamilyCompleteListener(familyCompleteListener)
        }
        familyBusinessService?.also {
            it.removeLeaveFamilyListener(leaveFamilyListener)
        }

        super.onDestroy(owner)
    }

    /**
     * Params are ignored, and a caller gets the stored id; for example, it returns 0 if neither
     * creation nor a shift has set it.
     */
    override fun run(params: Bundle?) {
        dispatchDataChange(familyId)
    }

    companion object {

        private fun createHomeChangeBean(): HomeChangeBean {
            return HomeChangeBean(null, null)
        }

        private fun createFamilyCompleteListener(): OnFamilyCompleteListener {
            // Only the family name is used, and only for the log line; the event itself is sent
            // with no data.
            return OnFamilyCompleteListener { familyId, familyName, longitude, latitude, geoName, members ->
                onFamilyInfoComplete(familyId, familyName, longitude, latitude, geoName, members)
            }
        }

        private fun onFamilyInfoComplete(
            familyId: Long,
            familyName: String?,
            longitude: Double,
            latitude: Double,
            geoName: String?,
            members: List<*>?,
        ) {
            homeBlockLog("HomeFamilyBlock", "family info complete => ${familyName}")
            serviceOf<AbsHomeCommonLogicService>()?.also {
                it.sendEvent("home_family_info_complete", null)
            }
        }

        private fun createLeaveFamilyListener(): OnLeaveFamilyListener {
            return OnLeaveFamilyListener { familyId -> onLeaveFamily(familyId) }
        }

        private fun onLeaveFamily(familyId: Long) {
            homeBlockLog("HomeFamilyBlock", "leave family => familyId:${familyId}")
            serviceOf<AbsHomeCommonLogicService>()?.also {
                it.sendEvent("home_leave_family", null)
            }
        }

        /**
         * May return null, in which case both the listener registrations in onCreate and the
         * removals in onDestroy are skipped.
         */
        private fun createFamilyBusinessService(): AbsFamilyBusinessService? {
            return serviceOf<AbsFamilyBusinessService>()
        }

        /**
         * Declared as an extension so the anonymous observer can write familyId, read
         * homeChangeBean and call dispatchDataChange on the owning block while the factory lives
         * in the companion.
         */
        private fun HomeFamilyBlock2.createFamilyObserver(): OnFamilyChangeExObserver2 {
            return object : OnFamilyChangeExObserver2 {

                /**
                 * Plain change notifications do nothing here; the more specific callbacks below
                 * send the events.
                 */
                override fun onFamilyChanged() {}

                /**
                 * whenFamilyRemove is forwarded under the same key so receivers can tell whether
                 * the empty state followed a removal.
                 */
                override fun onNotifyNoneFamily(whenFamilyRemove: Boolean) {
                    homeBlockLog("HomeFamilyBlock", "onNotifyNoneFamily => whenFamilyRemove：$whenFamilyRemove")
                    serviceOf<AbsHomeCommonLogicService>()?.also {
                        val bundle = Bundle()
                        bundle.putBoolean("whenFamilyRemove", whenFamilyRemove)
                        it.sendEvent("home_no_family", bundle)
                    }
                }

                override fun onNotifyAvailableFamiliesChanged(families: List<HomeBean>?, currentFamily: HomeBean?) {
                    homeBlockLog("HomeFamilyBlock", "onNotifyAvailableFamiliesChanged => currentFamily:${currentFamily}")
                    homeChangeBean.apply {
                        this.families = families
                        this.home = currentFamily
                    }
                    serviceOf<AbsHomeCommonLogicService>()?.also {
                        it.sendEvent("home_available_family_changed", homeChangeBean)
                    }
                }

                override fun onCurrentFamilyNameChanged(familyName: String?) {
                    homeBlockLog("HomeFamilyBlock", "onCurrentFamilyNameChanged => familyName:$familyName")
                    serviceOf<AbsHomeCommonLogicService>()?.also {
                        val bundle = Bundle()
                        bundle.putString("name", familyName)
                        it.sendEvent("home_family_name_changed", bundle)
                    }
                }

                /**
                 * Updates the stored id before dispatching so a later run returns the new family,
                 * then reuses the name-changed path. For example, a shift with id 42 and name
                 * "Home" dispatches 42 and sends home_family_name_changed with name "Home".
                 */
                override fun onFamilyShift(familyId: Long, familyName: String) {
                    homeBlockLog("HomeFamilyBlock", "onFamilyShift => $familyId")
                    this@createFamilyObserver.familyId = familyId
                    dispatchDataChange(familyId)
                    onCurrentFamilyNameChanged(familyName)
                }

                /**
                 * The bundle carries the id, the name and whether the current user did the
                 * removal. The stored familyId is left unchanged here.
                 */
                override fun onCurrentFamilyRemoved(familyId: Long, familyName: String, byCurrentUser: Boolean) {
                    homeBlockLog("HomeFamilyBlock", "onCurrentFamilyRemoved => familyID:$familyId")
                    serviceOf<AbsHomeCommonLogicService>()?.also {
                        val bundle = Bundle()
                        bundle.putLong("familyId", familyId)
                        bundle.putString("familyName", familyName)
                        bundle.putBoolean("byCurrentUser", byCurrentUser)
                        it.sendEvent("home_current_family_removed", bundle)
                    }
                }
            }
        }
    }
}
