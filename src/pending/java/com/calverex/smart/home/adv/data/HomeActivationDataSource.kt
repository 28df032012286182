/*
 * Decides whether a home card with activation tips should appear, and returns a tip bean listing
 * device ids when it should. The lazily built activation model reports results through its
 * callback. That callback caches the latest ActivationDataBean, updates the show flag, and asks
 * the device list service to refresh only when the flag flips. queryContentData then reads this
 * cached state. onActivationUnavailable sets a closed flag that nothing resets, so after it the
 * card stays hidden for this object's life.
 */
package com.calverex.smart.home.adv.data

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.calverex.smart.common.ktx.runOnUiThread
import com.calverex.smart.common.ktx.serviceOf
import com.calverex.smart.common_card_api.activation.ActivationFrom
import com.calverex.smart.common_card_api.activation.ActivationViewModelService
import com.calverex.smart.common_card_api.activation.IActivationTipCallback
import com.calverex.smart.common_card_api.activation.IActivationViewCallback
import com.calverex.smart.common_card_api.activation.IActivationViewModel
import com.calverex.smart.common_card_api.activation.bean.ActivationDataBean
import com.calverex.smart.device.list.api.service.AbsDeviceListService
import com.calverex.smart.home.adv.R
import com.calverex.smart.home.adv.api.base.BaseCardDataSource
import com.calverex.smart.home.adv.api.bean.HomeCardDataDiff
import com.calverex.smart.home.adv.api.ui.HomeCardData
import com.calverex.smart.home.adv.logDHome
import com.calverex.smart.home.adv.logHome
import com.calverex.smart.utils.ToastUtil

class HomeActivationDataSource(lifecycleOwner: Fragment
) : BaseCardDataSource(), IActivationViewCallback{
    /**
     * Changed only inside the callback, so the device list is notified once per transition rather
     * than on every result.
     */
    private var isShowTip = false
    private var isClosed = false
    private var activationDataBean: ActivationDataBean? = null

    val activationModel: IActivationViewModel? by lazy {
        val service = serviceOf<ActivationViewModelService>()
        service?.x2(
            object : IActivationTipCallback{
                override fun onResult(data: ActivationDataBean, isShow: Boolean) {
                    // Example: two devices with isShow true give true, while an empty list gives
                    // false whatever isShow is.
                    val temp = data.data.isNotEmpty() && isShow
                    logDHome("HomeActivationCard :queryContentData temp:$temp,isShowTip:$isShowTip ,$isClosed")
                    // Cached even when the flag does not change, so queryContentData always reads
                    // the newest device list.
                    activationDataBean = data
                    if(temp != isShowTip) {
                        isShowTip = temp
                        serviceOf<AbsDeviceListService>()?.notifyDataChanged()
                    }
                    logDHome("HomeActivationCard :queryContentData ${data.data.isEmpty()},data.from:${data.from}")

                    // Only an empty result that came from the config page shows the success toast;
                    // an empty result from the current page stays silent.
                    if(data.data.isEmpty() && data.from == ActivationFrom.CONFIG_PAGE){
                        runOnUiThread {
                            ToastUtil.showSuccessToast(lifecycleOwner.context, R.string.thing_home_activator_success)
                        }
                    }
                }
            }, lifecycleOwner)
    }

    init {
        lifecycleOwner.lifecycle.a(this)
    }

    override fun onActivationUnavailable() {
        logHome("HomeActivationCard :onActivationUnavailable ")
        isClosed = true
        serviceOf<AbsDeviceListService>()?.notifyDataChanged()
    }

    override fun onConfigPageResponse(){
        logHome("HomeActivationCard :onConfigPageResponse ")
        // Re-queries with CONFIG_PAGE so the resulting callback can tell this request apart and
        // show the toast.
        activationModel?.a(ActivationFrom.CONFIG_PAGE)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        activationModel?.a(ActivationFrom.CURRENT_PAGE)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        logHome("HomeActivationCard :onDestroy ")
        activationModel?.onDestroy()
    }
    override fun queryContentData(data: HomeCardData): HomeCardDataDiff? {
        logHome("HomeActivationCard :queryContentData isClosed:$isClosed,isShowTip:$isShowTip,isNotEmpty ${ activationDataBean?.data?.isNotEmpty() == true }")
        // Returns null when closed, when the tip flag is off, or when there is no cached entry.
        if(!isClosed) {
            if(isShowTip && activationDataBean?.data?.isNotEmpty() == true){
                // Example: two cached entries give a bean with their two devIds in the same order.
                return HomeActivationTipBean(activationDataBean?.data?.map { it.devId })
            }
        }
        return null
    }
}
