/*
 * Adds a family schedule card to the home screen once the home reports that its custom cards are
 * ready. On that event, it registers a lifecycle listener with the home card service. The listener
 * creates and adds a FamilyScheduleCard when the host fragment is created, and releases and
 * removes it when the fragment is destroyed. The same event also subscribes two companion-level
 * observers: one for the home pull-refresh event and one for family switches. Both observers only
 * ask FamilyScheduleMemoryRepo to refresh with the application context. Because the observers live
 * in the companion, every instance registers the same two objects.
 */
package com.calverex.smart.scene.home

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.api.MicroContext
import com.calverex.smart.api.module.ModuleApp
import com.calverex.smart.commonbiz.api.family.AbsFamilyService
import com.calverex.smart.commonbiz.api.family.OnFamilyChangeObserver
import com.calverex.smart.home.adv.api.service.AbsHomeAdvCardService
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.scene.business.extensions.identityHash
import com.calverex.smart.scene.home.homecard.FamilyScheduleCard
import com.calverex.smart.scene.home.homecard.FamilyScheduleMemoryRepo

class FamilyScheduleModuleApp : ModuleApp() {

    companion object {

        /**
         * Receives the value of the home refresh event, which must be a Number; any other value
         * fails the cast before the refresh runs.
         */
        private val globalHomePullRefreshObserver = object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                refreshHome((value as Number).toInt())
            }

            fun refreshHome(value: Int) {
                L.i("homeScheduleCard", "HOME_DIYHOME_VIEW_REFRESH@${this.identityHash()}, value: $value")
                FamilyScheduleMemoryRepo.refresh(MicroContext.getApplication())
            }
        }

        private val familyChangeObserver: OnFamilyChangeObserver =
            object : OnFamilyChangeObserver {
                override fun onFamilyShift(favorId: Long, favorName: String?) {
                    L.i(
                        "homeScheduleCard",
                        "HOME_SHIFT@${this.identityHash()}, id: $favorId, name: $favorName"
                    )
                    FamilyScheduleMemoryRepo.refresh(MicroContext.getApplication())
                }
            }
    }

    /**
     * Looked up on first access and then reused; a null lookup turns every card add, card remove
     * and listener registration below into a no-op.
     */
    private val absHomeAdvCardService: Lazy<AbsHomeAdvCardService?> = lazy {
        MicroContext.findServiceByName(
            AbsHomeAdvCardService::class.java.name
        ) as AbsHomeAdvCardService?
    }

    private val lifecycleListener: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        // Holds the card created in onCreate so that onDestroy releases and removes that same
        // instance; it is cleared afterwards, so a later destroy does nothing.
        private var scheduleCard: FamilyScheduleCard? = null

        override fun onCreate(owner: LifecycleOwner) {
            L.i("homeScheduleCard", "HomeAdvLifecycleListener onCreate@${this.identityHash()}")
            // The owner must be a Fragment attached to an activity, because requireActivity throws
            // otherwise.
            val card = FamilyScheduleCard(
                (owner as Fragment).requireActivity(),
                owner
            )
            scheduleCard = card
            absHomeAdvCardService.value?.addUiCard(card)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            L.i("homeScheduleCard", "HomeAdvLifecycleListener onDestroy@${this.identityHash()}")
            // The card is released first, then detached from the service, then the reference is
            // dropped.
            scheduleCard?.release()
            scheduleCard?.let { absHomeAdvCardService.value?.removeUiCard(it) }
            scheduleCard = null
        }
    }

    override fun invokeEvent(name: String?, data: Bundle?) {
        // Only the custom-cards-initialized event triggers setup; TextUtils.equals returns false
        // for a null name, so missing or other event names are ignored.
        if (TextUtils.equals(
                "home_card_custom_initialized",
                name
            )
        ) {
            StringBuilder()
                .append("FamilyScheduleModuleApp@")
                .append(this.identityHash()).append(" initialize...")

            // Each service lookup may return null, and the safe calls then skip that registration
            // without affecting the others.
            absHomeAdvCardService.value?.registerLifecycleListener(lifecycleListener)

            (MicroContext.findServiceByName(
                AbsHomeCommonLogicService::class.java.name
            ) as AbsHomeCommonLogicService?)?.observeEventForever(
                "home_diyhome_view_refresh",
                false,
                globalHomePullRefreshObserver
            )

            (MicroContext.findServiceByName(
                AbsFamilyService::class.java.name
            ) as AbsFamilyService?)?.registerFamilyChangeObserver(familyChangeObserver)

            L.i("homeScheduleCard", "FamilyScheduleModuleApp@${this.identityHash()} initialized")
        }
    }

    override fun route(context: Context?, target: String?, bundle: Bundle?, requestCode: Int) {
    }

}
