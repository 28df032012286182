/*
 * Holds the do-not-disturb card data for the home screen. It refetches that data on onCreate, when
 * the "home_diyhome_view_refresh" event fires, and when a HomeOnlyCardRefreshEvent arrives on the
 * SDK event bus. Each fetch asks DoNotDisturbViewModel for the list, stores the result only when
 * `different` reports a change, and then calls notifyDataChanged on the device list service.
 * queryContentData hands the stored bean to the card, or builds a fixed title and icon for card
 * style 1. getInstance returns one shared instance, and onCreate and onDestroy register and remove
 * the event observers in pairs.
 */
package com.calverex.smart.home.adv.data

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.base.BaseCardDataSource
import com.calverex.smart.home.adv.api.bean.HomeAdvDisturbBean
import com.calverex.smart.home.adv.api.event.HomeOnlyCardRefreshEvent
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.different
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.homepage.api.AbsHomeCommonLogicService
import com.calverex.smart.homepage.f
import com.calverex.smart.sdk.ThingSdk

class MessageDisturbDataSource : BaseCardDataSource() {
    /**
     * Guards onCreate so the first fetch runs once until onDestroy clears the flag; the two
     * refresh paths do not check it.
     */
    private var isRequesting = false

    private val homeCommonLogicService: AbsHomeCommonLogicService? by lazy {
        serviceOf()
    }

    private val viewModel by lazy { DoNotDisturbViewModel() }

    /**
     * The setter acts only when the owner changes, so assigning the same owner again does not call
     * `a` a second time. Setting null just clears the field.
     */
    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            if (field != value) {
                field = value
                value?.lifecycle?.a(this)
            }
        }

    companion object {
        @Volatile
        private var instance: MessageDisturbDataSource? = null

        fun getInstance(): MessageDisturbDataSource {
            return instance ?: synchronized(this) {
                instance ?: MessageDisturbDataSource().also {
                    instance = it
                }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        logHome("MessageDisturbDataSource:: add observer")
        if (!isRequesting) {
            isRequesting = true
            viewModel.getNoDisturbList {
                if (different(it, viewModel.noDisturbBean)) {
                    logHome("MessageDisturbDataSource init diff")
                    viewModel.noDisturbBean = it
                    serviceOf<AbsDeviceListService>()?.notifyDataChanged()
                }
            }
        }
        // The observer is a single stored val, so the same object passed here is the one
        // removeObserver matches in onDestroy.
        homeCommonLogicService?.observeEvent("home_diyhome_view_refresh", owner, homePullRefreshObserver)
        ThingSdk.getEventBus().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        homeCommonLogicService?.removeObserver("home_diyhome_view_refresh", homePullRefreshObserver)
        ThingSdk.getEventBus().unregister(this)
        // Calls `d` on the stored lifecycleOwner's lifecycle, which is not necessarily the `owner`
        // argument.
        lifecycleOwner?.lifecycle?.d(this)
        super.onDestroy(owner)
        // Cleared last, so the next onCreate fetches again.
        isRequesting = false
    }

    private val homePullRefreshObserver = Observer<Int> {
        logHome("MessageDisturbDataSource,homePullRefreshObserver")
        viewModel.getNoDisturbList {
            if (different(it, viewModel.noDisturbBean)) {
                logHome("MessageDisturbDataSource,homePullRefreshObserver,diff,data:$it")
                viewModel.noDisturbBean = it
                serviceOf<AbsDeviceListService>()?.notifyDataChanged()
            }
        }
    }

    /**
     * Handles the bus event that onCreate's register(this) subscribes to, and runs the same
     * diff-and-notify refresh as the pull-to-refresh observer.
     */
    fun onEventMainThread(event: HomeOnlyCardRefreshEvent) {
        logHome("MessageDisturbDataSource HomeOnlyCardRefreshEvent")
        viewModel.getNoDisturbList {
            if (different(it, viewModel.noDisturbBean)) {
                logHome("MessageDisturbDataSource,HomeOnlyCardRefreshEvent,diff,data:$it")
                viewModel.noDisturbBean = it
                serviceOf<AbsDeviceListService>()?.notifyDataChanged()
            }
        }
    }

    /**
     * For card style 1, each call builds a fresh bean with a fixed title, empty content and a
     * local icon, and ignores any fetched data. Other styles write the card's icon into the shared
     * noDisturbBean and return that same object, which a later refresh replaces.
     */
    override fun queryContentData(data: HomeCardData): HomeAdvDisturbBean? {
        if (data.cardStyle == 1) {
            val bean = HomeAdvDisturbBean()
            bean.name = f(R.string.message_dnd_title)
            bean.content = ""
            bean.iconRes = R.drawable.ic_home_adv_message_disturb
            bean.icon = data.icon
            return bean
        }
        viewModel.noDisturbBean.icon = data.icon
        return viewModel.noDisturbBean
    }

}
